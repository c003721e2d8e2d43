package com.eldatec.mvp.model.entity

/**
 * Pairs a Long time with a String value; both fields are mutable vars.
 */
data class MaxXXXXXX(
    var time: Long,
    var value: String
)
