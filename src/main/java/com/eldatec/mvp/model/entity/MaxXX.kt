package com.eldatec.mvp.model.entity

/**
 * Pairs a Long time with a String value; copies and equality cover both fields.
 */
data class MaxXX(
    var time: Long,
    var value: String
)
