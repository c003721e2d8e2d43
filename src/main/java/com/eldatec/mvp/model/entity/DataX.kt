/*
 * Groups nine nullable measurement objects; any may be absent, so each needs a null check.
 */
package com.eldatec.mvp.model.entity

data class DataX(
    var acceleration: Acceleration?,
    var amplitude:  Amplitude?,
    var co2: Co2?,
    var humidity: Humidity?,
    var lightdegree: Lightdegree?,
    var o2: O2?,
    var slope: Slope?,
    var temperature: Temperature?,
    var voltage: Voltage?
)
