/*
 * Wraps a Data payload with the message and status strings of a response.
 */
package com.eldatec.mvp.model.entity

data class SensorMaxAndMinResponse(
    var data: Data,
    var message: String,
    var status: String
)
