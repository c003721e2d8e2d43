/*
 * Holds one GPS point of a map trajectory, read from JSON by Gson.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class MapTrajectoryGpsdata(
    @SerializedName("Address") var address: String,
    var gpsmac: String,
    var lat: Double,
    var lng: Double,
    var time: Long
)
