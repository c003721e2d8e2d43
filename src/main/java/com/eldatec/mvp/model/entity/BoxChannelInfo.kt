package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * ChannelData is nullable, so a channel may exist without readings; flags such as Enabled and
 * IsExpired are Ints, not Booleans.
 */
data class BoxChannelInfo(val ChannelData: ChannelData?,
                          val DataItem: Int,
                          val Enabled: Int,
                          val Id: Int,
                          val MarkCode: Int,
                          val PortNum: Int,
                          val Remark: String,
                          val Serial: String,
                          val Title: String,
                          val IsExpired: Int) : Serializable{
}
