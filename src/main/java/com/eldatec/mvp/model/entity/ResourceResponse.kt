package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * The AssetDetail list is nullable, so check it before iterating; Serializable lets instances
 * travel in a Bundle or Intent.
 */
data class ResourceResponse(
    var AssetDetail: List<AssetDetail>?,
    var Type: String
):Serializable
