/*
 * Pairs one device's info with the list of its channels; either may be null, so callers check both
 * before use.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BoxDeviceDataShow(@SerializedName("ChannelInfos") val channelInfos: List<BoxChannelInfo>?,
                          @SerializedName("DeviceInfo") val deviceInfo: BoxDeviceInfo?) : Serializable{
}
