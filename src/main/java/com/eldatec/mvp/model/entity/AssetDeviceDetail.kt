package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Humidity, Temperature and Voltage are Strings and must be parsed before any arithmetic.
 */
data class AssetDeviceDetail(
    var DataItem: String,
    var Humidity: String,
    var Mainserial: String,
    var Serial: String,
    var Temperature: String,
    var Time: Long,
    var Title: String,
    var Voltage: String
):Serializable
