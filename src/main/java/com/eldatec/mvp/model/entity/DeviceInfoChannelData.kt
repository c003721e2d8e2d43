package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Every reading, coordinates and time included, is held as a String, so callers must parse values
 * themselves. Serializable lets instances pass between components.
 */
data class DeviceInfoChannelData(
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
        val Pressure: String,
        val Slope: String,
        val Supply: String,
        val Temperature: String,
        val Time: String
) : Serializable
