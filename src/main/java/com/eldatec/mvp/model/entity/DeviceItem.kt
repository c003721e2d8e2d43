/*
 * Pairs one DeviceInfo with its SensorInfoData list, read from the "DeviceInfo" and "SensorInfo"
 * JSON keys, and DeviceResponse collects these in its list.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeviceItem(
        @SerializedName("DeviceInfo") val deviceInfo: DeviceInfo,
        @SerializedName("SensorInfo") val sensorInfo: List<SensorInfoData>
) : Serializable
