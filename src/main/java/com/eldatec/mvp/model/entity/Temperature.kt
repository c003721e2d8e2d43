package com.eldatec.mvp.model.entity

/**
 * Domain model that represents Temperature.
 *
 * @param max maximum point of Temperature
 * @param min minimum point of Temperature
 */
data class Temperature(
        var max: MaxXXXXXXX,
        var min: MinXXXXXXX
)
