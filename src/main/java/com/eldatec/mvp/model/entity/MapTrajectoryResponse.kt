/*
 * Groups an asset code with its devices and GPS points; either list may be null.
 */
package com.eldatec.mvp.model.entity

data class MapTrajectoryResponse(
    var alarm: Any,
    var assetcode: String,
    var device: List<MapTrajectoryDevice>?,
    var gpsdata: List<MapTrajectoryGpsdata>?
)
