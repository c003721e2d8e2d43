/*
 * Holds one refrigerator entry parsed from JSON, with each property bound to a capitalized JSON
 * key through Gson's SerializedName.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if RefrigeratorDeviceDataShow is serializable
 * too.
 */
data class AssetsRefrigeratorList(
    @SerializedName("Brands") val brands: String,
    @SerializedName("Code") val code: String,  //设备编码
    @SerializedName("DModel") val dModel: String,  //型号
    @SerializedName("DeviceDataShow") val deviceDataShow: List<RefrigeratorDeviceDataShow>,
    @SerializedName("Id") val id: Int,  //设备id
    @SerializedName("IsAlarm") val isAlarm: Boolean, //是否报警
    @SerializedName("Name") val name: String,  //设备名称
    @SerializedName("Photo") val photo: String,  //照片
    @SerializedName("State") val state: String,
    @SerializedName("IsOnline") val isOnline:Boolean
):Serializable
