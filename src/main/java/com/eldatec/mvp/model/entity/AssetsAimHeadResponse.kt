package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsAimHeadResponse(
    var serial: String
):Serializable {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore aimHead and isExpired.
     */
    var aimHead: List<AimHeadDate> = mutableListOf()
    var isExpired =0
    override fun toString(): String {
        return "{\"serial\":\"$serial\",\"aimHead\":$aimHead,\"isExpired\":$isExpired,}"
    }

}
