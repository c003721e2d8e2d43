package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Only DeviceDataShow may be null; IsOnline is val while other fields stay mutable.
 */
data class AssetsStore(
    var Code: String,  //店铺编码
    var DeviceDataShow: List<AssetsStoreDeviceDataShow>?,
    var DeviceNum: Int,  //设备数量
    var Id: Int,  //店铺id
    var IsAlarm: Boolean,  //是否报警
    var Name: String,  //店铺名称
    var OfflineNum: Int,  //离线设备数量
    var OnLineNum: Int,  //在线设备数量
    var OrganizeName: String,  //门店区域名称
    var SPointNum: Int,  //位置数量
    val IsOnline:Boolean
):Serializable
