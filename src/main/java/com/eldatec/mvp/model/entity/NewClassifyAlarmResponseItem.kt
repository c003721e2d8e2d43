/*
 * One immutable, serializable alarm record; isFinished and isHandled are kept as Int values rather
 * than Boolean.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class NewClassifyAlarmResponseItem(
    val alarmReason: String,
    val deviceTitle: String,
    val errorType: Int,
    val eventField: String,
    val handledBy: String,
    val id: Int,
    val isFinished: Int,
    val isHandled: Int,
    val remark: String,
    val solution: String,
    val startTime: String
) : Serializable
