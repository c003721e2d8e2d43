package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *  des: 设备通道参数图形化
 */

data class AssetsStoreDeviceDataShow(
    @SerializedName("ChannelInfos") var channelInfos: List<AssetsStoreChannelInfo>?,
    @SerializedName("DeviceInfo") var deviceInfo: AssetsStoreDeviceInfo
) : Serializable
