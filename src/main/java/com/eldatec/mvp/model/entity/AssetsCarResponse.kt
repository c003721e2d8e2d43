/*
 * One page of vehicles with page number, total and page count.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsCarResponse(
        val list: List<AssetsCarList>?,
        val page: Int,
        val total: Int,
        val totalpages: Int
) : Serializable
