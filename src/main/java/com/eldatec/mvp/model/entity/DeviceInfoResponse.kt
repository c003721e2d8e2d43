package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * The Int fields such as Enabled and IsExpired look like flags but are not Booleans, so compare
 * against numbers.
 */
data class DeviceInfoResponse(
        val ChannelData: DeviceInfoChannelData,
        val DataItem: Int,
        val Enabled: Int,
        val ExpiresIn: Int,
        val Id: Int,
        val IsExpired: Int,
        val MarkCode: Int,
        val PortNum: Int,
        val Remark: String,
        val Serial: String,
        val Title: String
) : Serializable
