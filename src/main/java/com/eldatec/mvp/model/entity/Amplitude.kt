/*
 * Pairs a MaxX value with a MinX value, and neither may be null.
 */
package com.eldatec.mvp.model.entity

data class Amplitude(
    var max: MaxX,
    var min: MinX
)
