/*
 * Holds three integer counts that Gson reads from the Sms, Voice and WeiXin JSON keys.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class HomeBalanceResponse(
    @SerializedName("Sms") var sms: Int,
    @SerializedName("Voice") var voice: Int,
    @SerializedName("WeiXin") var weiXin: Int
)
