/*
 * Wraps one page of DeviceItem results. It has no @SerializedName, so under Gson the JSON keys
 * must equal property names such as totalpages.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class DeviceResponse(
        val list: MutableList<DeviceItem>,
        val page: Int,
        val total: Int,
        val totalpages: Int
) : Serializable
