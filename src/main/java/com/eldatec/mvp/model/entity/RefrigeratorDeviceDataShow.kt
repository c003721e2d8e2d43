package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 冰箱设备数据展示聚合对象
 */
data class RefrigeratorDeviceDataShow(
    @SerializedName("ChannelInfos") val channelInfos: List<RefrigeratorChannelInfo>,
    @SerializedName("DeviceInfo") val deviceInfo: RefrigeratorDeviceInfo
):Serializable
