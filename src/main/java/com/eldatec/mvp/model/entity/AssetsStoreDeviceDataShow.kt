package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 *  des: 设备通道参数图形化
 */

data class AssetsStoreDeviceDataShow(
    var ChannelInfos: List<AssetsStoreChannelInfo>?,
    var DeviceInfo: AssetsStoreDeviceInfo
) : Serializable
