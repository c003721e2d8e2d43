package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *  des: 设备资产仓库设备通道图标信息
 */

data class AssetsStoreChannelInfo(
    @SerializedName("ChannelData") var channelData: AssetsStoreChannelData,
    @SerializedName("DataItem") var dataItem: Int, // 6
    @SerializedName("Enabled") var enabled: Int, // 1
    @SerializedName("Id") var id: Int, // 6
    @SerializedName("MarkCode") var markCode: Int, // 0
    @SerializedName("PortNum") var portNum: Int, // 0
    @SerializedName("Remark") var remark: String,
    @SerializedName("Serial") var serial: String, // V
    @SerializedName("Title") var title: String, // 电压
    @SerializedName("IsExpired") val isExpired: Int // 8888888
) : Serializable
