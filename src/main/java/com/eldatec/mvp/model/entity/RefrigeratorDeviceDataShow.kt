package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * 冰箱设备数据展示聚合对象
 */
data class RefrigeratorDeviceDataShow(
    val ChannelInfos: List<RefrigeratorChannelInfo>,
    val DeviceInfo: RefrigeratorDeviceInfo
):Serializable
