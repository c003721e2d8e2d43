/*
 * Pairs a boxmac string with startdate and enddate values held as Long numbers.
 */
package com.eldatec.mvp.model.entity

data class MapTrajectoryDevice(
    var boxmac: String,
    var enddate: Long,
    var startdate: Long
)
