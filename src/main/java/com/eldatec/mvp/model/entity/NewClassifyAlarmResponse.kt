/*
 * One serializable page of alarm items with its page, total and page-count numbers.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class NewClassifyAlarmResponse(
    val list: List<NewClassifyAlarmResponseItem>,
    val page: Int,
    val total: Int,
    val totalpages: Int
) : Serializable
