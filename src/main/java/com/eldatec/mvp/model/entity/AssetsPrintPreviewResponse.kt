/*
 * Serializable holder where list, max and min may be null; stored v2Value items must also be
 * serializable.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsPrintPreviewResponse(
    var list: List<List<String>>?,
    var page: Int,
    var total: Int,
    var totalpages: Int,
    var starttime: String,
    var endtime: String,
    var max: List<v2Value>?,
    var min: List<v2Value>?
) : Serializable
