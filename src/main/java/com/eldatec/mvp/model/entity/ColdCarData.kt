/*
 * Holds one cold car record as a mutable Serializable data class; every field is a non-null var,
 * so all twenty-nine values are needed to build one.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Date-like fields such as proddate and startusedate are Int, while createon and modifiedon are
 * String.
 */
data class ColdCarData(
    var arrivaldate: Int,
    var capacity: Double,
    var carbrand: String,
    var carmodel: String,
    var carnumber: String,
    var cartype: Int,
    var code: String,
    var coldstate: Int,
    var companyid: Int,
    var coolertype: Int,
    var createby: String,
    var createon: String,
    var createuserid: Int,
    var height: Double,
    var id: Int,
    var length: Double,
    var linkcreateby: String,
    var linktel: String,
    var linkuserid: Int,
    var modifiedby: String,
    var modifiedon: String,
    var modifieduserid: Int,
    var organizeid: Int,
    var prodcode: String,
    var proddate: Int,
    var remark: String,
    var source: String,
    var startusedate: Int,
    var width: Double
) : Serializable
