/*
 * Holds a mutable max and min pair, typed MaxXX and MinXX.
 */
package com.eldatec.mvp.model.entity

data class Co2(
        var max: MaxXX,
        var min: MinXX
)
