/*
 * Serializable record built from a dmodel string. All other fields are set after construction and
 * default to zero, false or empty.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class ModelList(
    var dmodel: String,
) : Serializable {

    /**
     * These body properties are outside the constructor, so equals, hashCode, toString and copy
     * see only dmodel.
     */
    var createuserid = 0
    var ditem = 0
    var enabled = 0
    var highttemperature = 0
    var id = 0
    var lowtemperature = 0
    var modifieduserid = 0
    var select = false

    var sortcode = 0
    var modifiedby: String = ""
    var modifiedon: String = ""
    var photo: String = ""
    var remark: String = ""
    var sparedata: String = ""
    var structure: String = ""
    var brands: String = ""
    var createby: String = ""
    var createon: String = ""
    var ditemname: String = ""
}
