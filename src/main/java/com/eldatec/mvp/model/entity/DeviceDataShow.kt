package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Both fields are nullable and the class is Serializable, so their element types must also be
 * Serializable.
 */
data class DeviceDataShow(
    val ChannelInfos: List<ChannelInfo>?,
    val DeviceInfo: CarDeviceInfo?
):Serializable
