/*
 * Gson reads the capitalised keys ChannelInfos and DeviceInfo into two nullable, read-only fields.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeviceDataShow(
    @SerializedName("ChannelInfos") val channelInfos: List<ChannelInfo>?,
    @SerializedName("DeviceInfo") val deviceInfo: CarDeviceInfo?
):Serializable
