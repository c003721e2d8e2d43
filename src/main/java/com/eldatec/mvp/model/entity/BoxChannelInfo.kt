/*
 * Describes one channel of a device: its port, serial, title and flags, plus a nullable block of
 * channel data.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Enabled and IsExpired are read as Int rather than Boolean, unlike the flags in BoxAssetsList, so
 * checks on them compare numbers.
 */
data class BoxChannelInfo(@SerializedName("ChannelData") val channelData: ChannelData?,
                          @SerializedName("DataItem") val dataItem: Int,
                          @SerializedName("Enabled") val enabled: Int,
                          @SerializedName("Id") val id: Int,
                          @SerializedName("MarkCode") val markCode: Int,
                          @SerializedName("PortNum") val portNum: Int,
                          @SerializedName("Remark") val remark: String,
                          @SerializedName("Serial") val serial: String,
                          @SerializedName("Title") val title: String,
                          @SerializedName("IsExpired") val isExpired: Int) : Serializable{
}
