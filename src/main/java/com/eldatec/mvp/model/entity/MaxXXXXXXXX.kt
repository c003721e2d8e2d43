package com.eldatec.mvp.model.entity

/**
 * Pairs a Long time with a String value; equality compares both fields and the type.
 */
data class MaxXXXXXXXX(
    var time: Long,
    var value: String
)
