package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Property names keep the capitalised form, presumably matching the payload keys. Only IsExpired
 * is val, so it alone cannot be reassigned after construction.
 */
data class AssetsStoreDeviceInfo(
    var AssetId: Int,
    var AssetName: String,
    var AssetType: Int,
    var BindingTime: String,
    var DeviceItem: Int,
    var FlyState: Int,
    var Id: Int,
    var IsAlarm: Boolean,
    var IsCharge: String,
    var IsOnLine: Int,
    var IsUpCharge: Int,
    var PowerOffState: Int,
    var RSSIValue: String,
    var RecordState: Int,
    var Remark: String,
    var Serial: String,
    var ServiceEndTime: String,
    var SimSignal: String,
    var Title: String,
    var TypeName: String,
    var Voltage: String,
    var VoltageRate: String,
    val IsExpired: Int
) : Serializable
