/*
 * Describes one device as Gson decodes it from JSON, pairing its latest channel readings with
 * numeric status fields and text labels such as title and serial.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Flags such as enabled and isExpired arrive as Int rather than Boolean. Java serialization of
 * this class also needs channelData's type to be Serializable.
 */
data class DeviceInfoResponse(
        @SerializedName("ChannelData") val channelData: DeviceInfoChannelData,
        @SerializedName("DataItem") val dataItem: Int,
        @SerializedName("Enabled") val enabled: Int,
        @SerializedName("ExpiresIn") val expiresIn: Int,
        @SerializedName("Id") val id: Int,
        @SerializedName("IsExpired") val isExpired: Int,
        @SerializedName("MarkCode") val markCode: Int,
        @SerializedName("PortNum") val portNum: Int,
        @SerializedName("Remark") val remark: String,
        @SerializedName("Serial") val serial: String,
        @SerializedName("Title") val title: String
) : Serializable
