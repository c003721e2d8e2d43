/*
 * Serializable entry for a sensor selected on a waybill, with a selection flag and expiry code.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

class WayBillSensorsResponse : Serializable {
    var serial=""
    var title=""
    var isSelect=false
    var isExpired: Int = 0

    /**
     * Joins all four fields into one braced string.
     */
    override fun toString(): String {
        return "{serial:$serial" +
                "title:$title" +
                "isSelect:$isSelect"+
                "isExpired:$isExpired"+"}"
    }
}
