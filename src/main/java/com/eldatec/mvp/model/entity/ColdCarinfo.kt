/*
 * Holds Offline, Online and Total counts, which Gson maps from capitalized JSON keys.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class ColdCarinfo(
        @SerializedName("Offline") var offline: Int,
        @SerializedName("Online") var online: Int,
        @SerializedName("Total") var total: Int
)
