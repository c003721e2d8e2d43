package com.eldatec.mvp.model.entity

/**
 * Domain model that represents Slope.
 *
 * @param max maximum point of Slope
 * @param min minimum point of Slope
 */
data class Slope(
        var max: MaxXXXXXX,
        var min: MinXXXXXX
)
