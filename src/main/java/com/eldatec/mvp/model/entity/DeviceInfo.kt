package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Implements java.io.Serializable so instances can be passed whole between components; every
 * property type here is itself serializable. Times appear twice, as text and as Unix Long values.
 */
data class DeviceInfo(

    val AssetId: Int,
    val AssetName: String,
    val AssetType: Int,
    val BindingTime: String,
    val BindingTimeUnix: Long,
    val DeviceItem: Int,
    val ExpiresIn: Int,
    val FlyState: Int,
    val Id: Int,
    val IsAlarm: Boolean,
    val IsCharge: String,
    val IsExpired: Int,
    val IsOnLine: Int,
    val IsUpCharge: Int,
    val OrganizeName: String,
    val PowerOffState: Int,
    val RSSIValue: String,
    val RecordState: Int,
    val Remark: String,
    val Serial: String,
    val ServiceEndTime: String,
    val ServiceEndTimeUnix: Long,
    val SimSignal: String,
    val Title: String,
    val TypeName: String,
    val Voltage: String,
    val VoltageRate: String,
    val HasWaterImmersion: Boolean,
    val WaterImmersionStatus: Int
):Serializable
