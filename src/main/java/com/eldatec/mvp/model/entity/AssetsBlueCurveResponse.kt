/*
 * Holds one timestamp and temperature reading pair for a curve.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

class AssetsBlueCurveResponse(
        var timeStr: Long,
        var tepStr: Float
) : Serializable {
    /**
     * Renders as array text, e.g. timeStr 1000 and tepStr 25.5 give [1000,25.5].
     */
    override fun toString(): String {
        return "[" + "${timeStr}" + "," +  "$tepStr" + "]"
    }
}
