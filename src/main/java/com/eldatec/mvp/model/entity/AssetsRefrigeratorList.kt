package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Serializable so it can be passed whole between screens; every element of DeviceDataShow must
 * also be Serializable or serialization fails at runtime.
 */
data class AssetsRefrigeratorList(
    val Brands: String,
    val Code: String,  //设备编码
    val DModel: String,  //型号
    val DeviceDataShow: List<RefrigeratorDeviceDataShow>,
    val Id: Int,  //设备id
    val IsAlarm: Boolean, //是否报警
    val Name: String,  //设备名称
    val Photo: String,  //照片
    val State: String,
    val IsOnline:Boolean
):Serializable
