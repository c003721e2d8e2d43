/*
 * Gson fills one sensor entry from capitalized JSON keys: a Data list of field-value pairs plus
 * serial, title, a time string and an alarm flag.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SensorInfoData(
    @SerializedName("Data") val data: List<SensorInfoValue>,
    @SerializedName("Id") val id: Int,
    @SerializedName("IsAlarm") val isAlarm: Boolean,
    @SerializedName("Serial") val serial: String,
    @SerializedName("Time") val time: String,
    @SerializedName("Title") val title: String
):Serializable
