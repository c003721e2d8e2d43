/*
 * Mutable data class holding sensor fields: two serials, humidity, temperature and voltage.
 */
package com.eldatec.mvp.model.entity

data class Sensorinfo (
    var dataitem : Int,
    var hum : Int,
    var mainserial : String,
    var serial : String,
    var temp : Double,
    var voltage : Double
)
