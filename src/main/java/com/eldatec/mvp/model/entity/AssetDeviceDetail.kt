/*
 * Serializable reading for one device that Gson maps from capitalised JSON keys.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Temperature, humidity, voltage and dataItem stay strings, so callers parse them; time alone is
 * numeric, as a Long.
 */
data class AssetDeviceDetail(
    @SerializedName("DataItem") var dataItem: String,
    @SerializedName("Humidity") var humidity: String,
    @SerializedName("Mainserial") var mainserial: String,
    @SerializedName("Serial") var serial: String,
    @SerializedName("Temperature") var temperature: String,
    @SerializedName("Time") var time: Long,
    @SerializedName("Title") var title: String,
    @SerializedName("Voltage") var voltage: String
):Serializable
