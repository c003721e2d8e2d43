/*
 * Holds one company record: contact details, creator and modifier stamps, a remark and a numeric
 * type.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Every property is non-null and mutable; Serializable allows Java serialization.
 */
data class CommonCompany(
    var address: String,
    var clientname: String,
    var companyid: Int,
    var createby: String,
    var createon: String,
    var createuserid: Int,
    var id: Int,
    var linkphone: String,
    var linktel: String,
    var linkuser: String,
    var modifiedby: String,
    var modifiedon: String,
    var modifieduserid: Int,
    var remark: String,
    var type: Int
):Serializable
