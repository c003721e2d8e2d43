package com.eldatec.mvp.model.entity

/**
 * @description ： Channel
 */
data class ChannelInfo(
        val ChannelData: ChannelData?,
        val DataItem: Int,
        val Enabled: Int,
        val Id: Int,
        val MarkCode: Int,
        val PortNum: Int,
        val Remark: String,
        val Serial: String,
        val Title: String,
        val IsExpired: Int
) : java.io.Serializable
