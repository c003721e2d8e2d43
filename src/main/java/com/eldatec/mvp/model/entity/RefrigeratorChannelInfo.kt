/*
 * Describes one device channel, nesting its readings as RefrigeratorChannelData and mapping
 * capitalised JSON keys through Gson.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Enabled is read as an Int, not a Boolean, so the JSON must hold a number there.
 */
data class RefrigeratorChannelInfo(
    @SerializedName("ChannelData") val channelData: RefrigeratorChannelData,
    @SerializedName("DataItem") val dataItem: Int,
    @SerializedName("Enabled") val enabled: Int,
    @SerializedName("Id") val id: Int,
    @SerializedName("MarkCode") val markCode: Int,
    @SerializedName("PortNum") val portNum: Int,
    @SerializedName("Remark") val remark: String,
    @SerializedName("Serial") val serial: String,
    @SerializedName("Title") val title: String
): Serializable
