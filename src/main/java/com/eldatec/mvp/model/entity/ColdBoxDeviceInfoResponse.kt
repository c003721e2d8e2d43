/*
 * Holds one cold box device record. As a data class it generates equals, hashCode and copy from
 * all eighteen mutable, non-null constructor properties, and none of them has a default.
 */
package com.eldatec.mvp.model.entity

data class ColdBoxDeviceInfoResponse(
    var code: String,
    var createby: String,
    var createon: String,
    var createuserid: Int,
    var dataitem: Int,
    var did: Int,
    var enabled: Int,
    var id: Int,
    var isshow: Int,
    var mainserial: String,
    var markcode: Int,
    var modifiedby: String,
    var modifiedon: String,
    var modifieduserid: Int,
    var portnum: Int,
    var remark: String,
    var serial: String,
    var title: String
)
