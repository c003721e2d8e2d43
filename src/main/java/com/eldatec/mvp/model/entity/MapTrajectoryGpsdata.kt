package com.eldatec.mvp.model.entity

/**
 * Equality and hashCode cover all five vars, so mutating one changes both.
 */
data class MapTrajectoryGpsdata(
    var Address: String,
    var gpsmac: String,
    var lat: Double,
    var lng: Double,
    var time: Long
)
