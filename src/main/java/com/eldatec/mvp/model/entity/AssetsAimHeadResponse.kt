package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsAimHeadResponse(
    var serial: String
):Serializable {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore aimHead and isExpired.
     */
    var aimHead: MutableList<AimHeadDate> = mutableListOf()
    @get:JvmName("getIsExpired") @set:JvmName("setIsExpired") var isExpired =0
    // The detail and report screens read and write the flag as isExpired()/setExpired(..).
    fun isExpired(): Int = isExpired
    fun setExpired(expired: Int) { isExpired = expired }
    override fun toString(): String {
        return "{\"serial\":\"$serial\",\"aimHead\":$aimHead,\"isExpired\":$isExpired,}"
    }

}
