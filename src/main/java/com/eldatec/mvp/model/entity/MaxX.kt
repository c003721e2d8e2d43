package com.eldatec.mvp.model.entity

/**
 * Same two fields as Max, but a separate type, so a MaxX never equals a Max.
 */
data class MaxX(
    var time: Long,
    var value: String
)
