package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Both fields are nullable; a device entry may lack info or channels.
 */
data class BoxDeviceDataShow(val ChannelInfos: List<BoxChannelInfo>?,
                          val DeviceInfo: BoxDeviceInfo?) : Serializable{
}
