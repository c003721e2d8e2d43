/*
 * Holds one tag record created from its name, with every other field starting at a default.
 */
package com.eldatec.mvp.model.entity

data class TriggerDealTagResponse(
    var name: String,
) {
    /**
     * Declared in the body, so the generated equals, hashCode and copy ignore it.
     */
    var isSelect: Boolean = false
    var remark: String = ""
    var sortcode: Int = 0
    var companyid: Int = 0
    var createby: String = ""
    var createon: String = ""
    var createuserid: Int = 0
    var id: Int = 0
    var issystem: Int = 0
    var modifiedby: String = ""
    var modifiedon: String = ""
    var modifieduserid: Int = 0
}
