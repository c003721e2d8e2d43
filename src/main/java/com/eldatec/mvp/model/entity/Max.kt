package com.eldatec.mvp.model.entity

/**
 * Holds a Long time and a String value; equality and hashing use both fields.
 */
data class Max(
    var time: Long,
    var value: String
)
