/*
 * Serializable sensor record with serials, time range and flags.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class Sensor(var endTime: Long,
                  var mainSerial: String,
                  var serial: String,
                  var startTime: Long,
                  var title: String,
                  var isExpired: Int,
                  var isCheck: Boolean
): Serializable {
    /**
     * Returns only mainSerial, so any string output of a sensor shows none of its other fields.
     */
    override fun toString(): String {
        return mainSerial
    }
}
