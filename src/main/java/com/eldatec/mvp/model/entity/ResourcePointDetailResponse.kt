/*
 * Holds box, car and waybill counts with untyped details, plus a nullable sensor list.
 */
package com.eldatec.mvp.model.entity

data class ResourcePointDetailResponse(
    var boxinfo: Any,
    var boxnum: Int,
    var carinfo: Any,
    var carnum: Int,
    var sensorinfo: List<Sensorinfo>?,
    var waybillinfo: Any,
    var waybillnum: Int
)
