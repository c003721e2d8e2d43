/*
 * Pairs a required Max value with a required Min value, and both can be changed.
 */
package com.eldatec.mvp.model.entity

data class Acceleration(
        var max: Max,
        var min: Min
)
