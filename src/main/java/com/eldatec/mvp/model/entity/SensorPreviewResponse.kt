/*
 * Wraps a nullable table of string rows with message and status strings.
 */
package com.eldatec.mvp.model.entity

data class SensorPreviewResponse(
    var data: List<List<String>>?,
    var message: String,
    var status: String
)
