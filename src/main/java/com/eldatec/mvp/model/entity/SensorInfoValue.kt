/*
 * Pairs a field name with its value, both strings, read from the JSON keys Field and Value.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SensorInfoValue(
    @SerializedName("Field") val field: String,
    @SerializedName("Value") val value: String
):Serializable
