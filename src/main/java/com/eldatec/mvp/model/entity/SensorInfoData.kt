package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Capitalised property names must match the payload keys exactly; Data holds field/value pairs.
 */
data class SensorInfoData(
    val Data: List<SensorInfoValue>,
    val Id: Int,
    val IsAlarm: Boolean,
    val Serial: String,
    val Time: String,
    val Title: String
):Serializable
