package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Only assetType takes part in equals, hashCode and copy; select and typeName are ignored.
 */
data class WayBillTypeResponse(var assetType: Int): Serializable{
    var select=false
    var typeName=""
}
