package com.eldatec.mvp.model.entity

/**
 * Holds a Long time and a String value; equals and hashCode use both.
 */
data class MaxXXXXX(
    var time: Long,
    var value: String
)
