package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Only assetType takes part in equals, hashCode and copy; select and typeName are ignored.
 */
data class WayBillTypeResponse(var assetType: Int): Serializable{
    var isSelect=false
    // Callers use both typeName and getTypeName()/setTypeName(), so the property's accessors
    // take other JVM names to leave room for the two functions.
    @get:JvmName("typeName") @set:JvmName("typeName")
    var typeName=""
    fun getTypeName(): String = typeName
    fun setTypeName(typeName: String) { this.typeName = typeName }
}
