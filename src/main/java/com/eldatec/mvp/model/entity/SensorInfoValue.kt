package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Field and Value are both kept as strings; any numeric reading has to be parsed by the caller.
 */
data class SensorInfoValue(
    val Field: String,
    val Value: String
):Serializable
