package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 *  des: 设备资产仓库设备通道图标信息
 */

data class AssetsStoreChannelInfo(
    var ChannelData: AssetsStoreChannelData,
    var DataItem: Int, // 6
    var Enabled: Int, // 1
    var Id: Int, // 6
    var MarkCode: Int, // 0
    var PortNum: Int, // 0
    var Remark: String,
    var Serial: String, // V
    var Title: String, // 电压
    val IsExpired: Int // 8888888
) : Serializable
