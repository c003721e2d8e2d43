/*
 * Holds one asset as Gson reads it from JSON, with its online and alarm flags and a nullable list
 * of device data entries.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BoxAssetsList(@SerializedName("Code") val code: String,
                      @SerializedName("DeviceDataShow") val deviceDataShow: List<BoxDeviceDataShow>?,
                      @SerializedName("Id") val id: Int,
                      @SerializedName("IsAlarm") val isAlarm: Boolean,
                      @SerializedName("IsOnline") val isOnline: Boolean) : Serializable{
}
