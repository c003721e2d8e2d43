/*
 * Gson fills the three counts from capitalized keys; total is stored as sent, not summed from
 * offline and online.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class HomeColdStoreInfo(
    @SerializedName("Offline") var offline: Int,
    @SerializedName("Online") var online: Int,
    @SerializedName("Total") var total: Int
)
