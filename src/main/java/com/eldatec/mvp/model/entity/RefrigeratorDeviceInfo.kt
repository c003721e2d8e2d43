package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 *冰箱设备列表信息
 */
data class RefrigeratorDeviceInfo(
    val AssetId: Int,
    val AssetName: String,
    val AssetType: Int,
    val BindingTime: String,
    val DeviceItem: Int,
    val FlyState: Int,
    val Id: Int,
    val IsAlarm: Boolean,
    val IsCharge: String,
    val IsOnLine: Int,
    val IsUpCharge: Int,
    val PowerOffState: Int,
    val RSSIValue: String,
    val RecordState: Int,
    val Remark: String,
    val Serial: String,
    val ServiceEndTime: String,
    val SimSignal: String,
    val Title: String,
    val TypeName: String,
    val Voltage: String,
    val VoltageRate: String,
    val IsExpired: Int,
) : Serializable
