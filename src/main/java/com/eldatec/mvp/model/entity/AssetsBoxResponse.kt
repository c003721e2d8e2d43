/*
 * One page of box assets with page number, total and page count.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsBoxResponse(
    val list: List<BoxAssetsList>?,
    val page: Int,
    val total: Int,
    val totalpages: Int
) :Serializable
