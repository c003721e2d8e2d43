package com.eldatec.mvp.model.entity

/**
 * Pairs a Long time with a String value; data class equality compares both fields.
 */
data class MaxXXXX(
    var time: Long,
    var value: String
)
