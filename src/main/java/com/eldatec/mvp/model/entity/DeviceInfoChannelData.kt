/*
 * Holds one set of channel readings that Gson decodes from JSON. Each @SerializedName maps a
 * capitalized key such as "Temperature" onto a lowercase property, and DeviceInfoResponse embeds
 * this class as channelData.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every reading is kept as a String, including coordinates and time, so numeric use needs explicit
 * parsing. Serializable lets the whole object go through Java serialization.
 */
data class DeviceInfoChannelData(
        @SerializedName("Acceleration") val acceleration: String,
        @SerializedName("Address") val address: String,
        @SerializedName("Amplitude") val amplitude: String,
        @SerializedName("Co2") val co2: String,
        @SerializedName("Humidity") val humidity: String,
        @SerializedName("InfraredBarrier") val infraredBarrier: String,
        @SerializedName("Lat") val lat: String,
        @SerializedName("LightDegree") val lightDegree: String,
        @SerializedName("Lng") val lng: String,
        @SerializedName("O2") val o2: String,
        @SerializedName("Power") val power: String,
        @SerializedName("Pressure") val pressure: String,
        @SerializedName("Slope") val slope: String,
        @SerializedName("Supply") val supply: String,
        @SerializedName("Temperature") val temperature: String,
        @SerializedName("Time") val time: String
) : Serializable
