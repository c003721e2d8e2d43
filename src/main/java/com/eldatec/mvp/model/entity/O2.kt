/*
 * Pairs a mutable max and min; neither may be null.
 */
package com.eldatec.mvp.model.entity

data class O2(
        var max:MaxXXXXX,
        var min:MinXXXXX
)
