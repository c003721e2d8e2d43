/*
 * Summarizes one waybill: codes, state, organization, consignor and consignee, with times kept as
 * strings; Serializable so it can be passed whole.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class WayBillData(
    var authCode: String,
    var state: Int,
    var id: Int,
    var code: String,
    var organizationName: String,
    var createdTime: String,
    var organizationId: Int,
    var departureTime: String,
    var completeTime: String,
    var consignorName: String,
    var consigneeName: String,
) : Serializable
