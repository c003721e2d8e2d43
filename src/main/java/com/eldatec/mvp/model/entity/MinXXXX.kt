/*
 * Holds one reading as a Long time and a String value.
 */
package com.eldatec.mvp.model.entity

data class MinXXXX(
    //时间
    var time: Long, var value: String
)
