package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * isSelect is declared in the class body, so equals, hashCode and the generated copy ignore it,
 * and copy resets it to false.
 */
data class AimHeadDate(
        var headSerial: String,
        var headTitle: String
) : Serializable {
    var isSelect: Boolean = false

    override fun toString(): String {
        // Builds a JSON-like text without escaping, and isSelect appears as a quoted string such
        // as "true".
        return "{\"headTitle\":\"$headTitle\",\"headSerial\":\"$headSerial\",\"isSelect\":\"$isSelect\"}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true


        if (other !is AimHeadDate) return false

        if (headSerial != other.headSerial) return false
        if (headTitle != other.headTitle) return false

        return true
    }

    /**
     * Combines only headSerial and headTitle, the same fields equals compares.
     */
    override fun hashCode(): Int {
        var result = headSerial.hashCode()
        result = 31 * result + headTitle.hashCode()
        return result
    }


}
