/*
 * Holds offline, online and total counts, which Gson reads from the capitalized JSON keys named in
 * SerializedName.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class ColdBoxinfo(
    @SerializedName("Offline") var offline: Int,
    @SerializedName("Online") var online: Int,
    @SerializedName("Total") var total: Int
)
