/*
 * Serializable pair of a Long timeStr and a Float tepStr. toString prints them bracketed, e.g.
 * [1000,23.5].
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

class NFCCurveResponse(
    //时间
    var timeStr: Long, var tepStr: Float
) : Serializable{
    override fun toString(): String {
        return "[$timeStr,$tepStr]"
    }
}
