/*
 * One vehicle entry for Gson, where each SerializedName maps a capitalized JSON key to a
 * camel-case property.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AssetsCarList(
        @SerializedName("CarNumber") val carNumber: String,
        @SerializedName("DeviceDataShow") val deviceDataShow: List<DeviceDataShow>?,
        @SerializedName("Id") val id: Int,
        @SerializedName("IsAlarm") val isAlarm: Boolean,
        @SerializedName("IsOnline") val isOnline: Boolean
) : Serializable
