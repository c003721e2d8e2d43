/*
 * Describes an asset by name and id, with a device list that may be null.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class WayBillAssetseResponse(
    var assetName: String,
    var id: Int,
    var devices: List<String>?,
) : Serializable {
    /**
     * Declared in the body, so equals and copy ignore it.
     */
    var isSelect: Boolean = false
}
