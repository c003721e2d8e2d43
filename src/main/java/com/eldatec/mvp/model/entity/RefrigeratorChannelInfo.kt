package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Serializable so it can travel with its nested ChannelData, which is Serializable too.
 */
data class RefrigeratorChannelInfo(
    val ChannelData: RefrigeratorChannelData,
    val DataItem: Int,
    val Enabled: Int,
    val Id: Int,
    val MarkCode: Int,
    val PortNum: Int,
    val Remark: String,
    val Serial: String,
    val Title: String
): Serializable
