package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Implements Serializable so an instance can be put in a Bundle or Intent extra; field names keep
 * their capitalised form, matching the keys of the data they are read from.
 */
data class BoxDeviceInfo(
    val AssetId: Int,       //资产id
    val AssetName: String,  //资产名称
    val AssetType: Int,
    val BindingTime: String,
    val DeviceItem: Int,
    val FlyState: Int,
    val Id: Int,            //返航箱id标识
    val IsAlarm: Boolean,
    val IsCharge: String,   //充电状态
    val IsOnLine: Int,      //在线状态
    val IsUpCharge: Int,
    val PowerOffState: Int,
    val RSSIValue: String,  //信号强度
    val RecordState: Int,
    val Remark: String,
    val Serial: String,     //返航箱设备序列号
    val ServiceEndTime: String,
    val SimSignal: String,
    val Title: String,
    val TypeName: String,
    val Voltage: String,
    val VoltageRate: String,
    val IsExpired: Int
) : Serializable
