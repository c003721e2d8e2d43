/*
 * Carries a waybill's details: consignor and consignee contacts, times held as strings,
 * temperature bounds and range, organization, state, asset identity and an optional sensor list.
 */
package com.eldatec.mvp.model.entity

/**
 * Only sensors is nullable; every other property has a non-null type, and all are var, so
 * instances can be changed after construction.
 */
data class WayBillInfoResponse(
        var authCode: String,
        var code: String,
        var completeTime: String,
        var consigneeAddress: String,
        var consigneeContact: String,
        var consigneeName: String,
        var consigneeNumber: String,
        var consignorAddress: String,
        var consignorContact: String,
        var consignorName: String,
        var consignorNumber: String,
        var createdTime: String,
        var departureTime: String,
        var id: Int,
        var maxTemperature: String,
        var minTemperature: String,
        var organizationId: Int,
        var organizationName: String,
        var rejectReason: String,
        /** 备注 */
        var remark: String,
        var sensors: List<Sensor>?,
        var state: Int,
        var temperatureRange: String,
        var assetType: Int,
        var assetId: Int,
        var assetName: String,
        var assetCode: String
)
