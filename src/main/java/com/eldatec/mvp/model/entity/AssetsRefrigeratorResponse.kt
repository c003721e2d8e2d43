/*
 * A page of refrigerator entries; JSON keys must equal property names.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsRefrigeratorResponse(
    val list: List<AssetsRefrigeratorList>,
    val page: Int,
    val total: Int,
    val totalpages: Int
):Serializable
