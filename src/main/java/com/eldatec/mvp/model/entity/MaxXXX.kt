package com.eldatec.mvp.model.entity

/**
 * Holds a Long time and a String value; as a distinct type it never equals the other Max classes.
 */
data class MaxXXX(
    var time: Long,
    var value: String
)
