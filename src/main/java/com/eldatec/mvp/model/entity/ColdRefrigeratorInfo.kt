/*
 * Same shape as ColdCarinfo: Gson maps the capitalized Offline, Online and Total keys to Int
 * counts.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class ColdRefrigeratorInfo(
        @SerializedName("Offline") var offline: Int,
        @SerializedName("Online") var online: Int,
        @SerializedName("Total") var total: Int
)
