/*
 * Serializable header-item record whose equality and hash rest only on istitle; every other field
 * starts at zero or empty and is set after construction.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class SpoTableHeaderItemData(var istitle: Int) : Serializable {

    var createuserid = 0
    var id = 0
    var mainid = 0
    var modifieduserid = 0
    var sortcode = 0
    var stype = 0
    var createon = ""
    var createby = ""
    var detailname = ""
    var itemcontent = ""
    var itemname = ""
    var modifiedon = ""
    var modifiedby = ""
    var remark = ""

    /**
     * Emits a JSON-shaped object with only four fields, each value wrapped in quotes, so istitle 1
     * appears as "istitle":"1".
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("{")
        stringBuilder.append("\"istitle\":\"")
                .append(istitle).append("\",")
        stringBuilder.append("\"detailname\":\"")
                .append(detailname).append("\",")
        stringBuilder.append("\"itemcontent\":\"")
                .append(itemcontent).append("\",")
        stringBuilder.append("\"itemname\":\"")
                .append(itemname).append("\"")
        stringBuilder.append("}")

        return stringBuilder.toString()
    }


    /**
     * Two items with the same istitle are equal even when every other field differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpoTableHeaderItemData) return false

        return istitle == other.istitle
    }

    /**
     * Returning istitle keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return istitle
    }
}
