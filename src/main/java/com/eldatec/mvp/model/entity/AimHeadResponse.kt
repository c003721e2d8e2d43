/*
 * Holds a serial, an optional AimHeadDate and an integer isExpired flag, and can be serialized.
 * Its equality, hash and text form are written by hand over all three fields.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * JvmName renames the property accessors to getIsExpired and setIsExpired. Without this, they
 * would clash with the explicit isExpired() and setExpired() functions below.
 */
data class AimHeadResponse(
        var serial: String,
        var aimHead: AimHeadDate?,
        @get:JvmName("getIsExpired") @set:JvmName("setIsExpired") var isExpired: Int

) : Serializable {
    // The detail screens read and write the flag as isExpired()/setExpired(..).
    fun isExpired(): Int = isExpired
    fun setExpired(expired: Int) { isExpired = expired }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AimHeadResponse) return false

        if (serial != other.serial) return false
        if (aimHead != other.aimHead) return false
        if (isExpired != other.isExpired) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serial.hashCode()
        // A null aimHead adds 0. AimHeadDate's hash ignores isSelect, so the selection state never
        // changes this result.
        result = 31 * result + (aimHead?.hashCode() ?: 0)
        result = 31 * result + isExpired
        return result
    }

    override fun toString(): String {
        return "AimHeadResponse(serial=$serial, aimHead=$aimHead, isExpired=$isExpired)"
    }


}
