/*
 * Holds one store's summary parsed from JSON, mapping capitalized keys to properties via
 * SerializedName; every property except isOnline is var, so callers can change them after parsing.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AssetsStore(
    @SerializedName("Code") var code: String,  //店铺编码
    @SerializedName("DeviceDataShow") var deviceDataShow: List<AssetsStoreDeviceDataShow>?,
    @SerializedName("DeviceNum") var deviceNum: Int,  //设备数量
    @SerializedName("Id") var id: Int,  //店铺id
    @SerializedName("IsAlarm") var isAlarm: Boolean,  //是否报警
    @SerializedName("Name") var name: String,  //店铺名称
    @SerializedName("OfflineNum") var offlineNum: Int,  //离线设备数量
    @SerializedName("OnLineNum") var onLineNum: Int,  //在线设备数量
    @SerializedName("OrganizeName") var organizeName: String,  //门店区域名称
    @SerializedName("SPointNum") var sPointNum: Int,  //位置数量
    @SerializedName("IsOnline") val isOnline:Boolean
):Serializable
