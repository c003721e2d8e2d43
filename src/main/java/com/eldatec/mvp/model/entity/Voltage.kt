/*
 * Pairs a max value and a min value, each of its own type.
 */
package com.eldatec.mvp.model.entity

data class Voltage(
    var max: MaxXXXXXXXX,
    var min: MinXXXXXXXX
)
