/*
 * Flat data class of record fields, all non-null and mutable; equals, hashCode and copy cover
 * every property, so changing a var after using an instance as a map key breaks lookup.
 */
package com.eldatec.mvp.model.entity

data class AssetsDeviceBindStateResponse(
    var assetid: Int,
    var assettype: Int,  // 资产类型
    var bindingtime: String,
    var brandcode: String,
    var brandname: String,
    var companyid: Int,
    var createby: String,
    var createon: String,
    var createuserid: Int,
    var deviceitem: Int,
    var id: Int,
    var isonline: Int,
    var isupcharge: Int,
    var modifiedby: String,
    var modifiedon: String,
    var modifieduserid: Int,
    var remark: String,
    var serial: String,
    var serviceendtime: String,
    var storepointid: Int,
    var title: String,
    var typename: String,
    var wdid: Int
)
