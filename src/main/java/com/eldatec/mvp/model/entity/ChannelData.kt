package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Every reading, including Lat and Lng, is a non-null String, so callers must parse numbers
 * themselves.
 */
data class ChannelData(
  val Acceleration: String,
  val Address: String,
  val Amplitude: String,
  val Co2: String,
  val Humidity: String,
  val InfraredBarrier: String,
  val Lat: String,
  val LightDegree: String,
  val Lng: String,
  val O2: String,
  val Power: String,
  val Slope: String,
  val Supply: String,
  val Temperature: String,
  val Time: String,
  val Pressure:String
) : Serializable
