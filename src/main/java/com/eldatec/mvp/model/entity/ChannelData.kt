/*
 * Carries one sensor reading mapped from JSON by Gson, with position, time and environmental
 * values keyed by the capitalised names in @SerializedName. Serializable lets a reading travel as
 * one object.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every value, coordinates and time included, stays a String, so callers must parse numbers
 * themselves and handle text that does not parse.
 */
data class ChannelData(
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
  @SerializedName("Slope") val slope: String,
  @SerializedName("Supply") val supply: String,
  @SerializedName("Temperature") val temperature: String,
  @SerializedName("Time") val time: String,
  @SerializedName("Pressure") val pressure:String
) : Serializable
