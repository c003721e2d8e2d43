package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Every reading, including coordinates and time, is kept as a String, so numeric comparison or
 * plotting requires parsing first and handling values that fail to parse.
 */
data class BoxChannelData(val Acceleration: String,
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
                          val Time: String) : Serializable{
}
