/*
 * Pairs a max and a min value object, held under the plain property names.
 */
package com.eldatec.mvp.model.entity

data class Humidity(
    var max: MaxXXX,
    var min: MinXXX
)
