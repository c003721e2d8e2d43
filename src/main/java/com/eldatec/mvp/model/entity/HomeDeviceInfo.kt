/*
 * Same Offline, Online and Total count shape as HomeColdStoreInfo, filled by Gson from capitalized
 * keys.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class HomeDeviceInfo(
    @SerializedName("Offline") var offline: Int,
    @SerializedName("Online") var online: Int,
    @SerializedName("Total") var total: Int
)
