/*
 * Gson maps the capitalized JSON keys AssetDetail and Type onto this serializable response.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResourceResponse(
    @SerializedName("AssetDetail") var assetDetail: List<AssetDetail>?,
    @SerializedName("Type") var type: String
):Serializable
