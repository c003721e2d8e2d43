/*
 * Describes one payable item for an asset: its organization, service end time, time left and an
 * Int expiry flag.
 */
package com.eldatec.mvp.model.entity

data class EquipFeeResponse (
    var assetName: String?,//到期的名字
    var assetType: Int,//设备/水电
    var deviceItem: Int,
    var expiresIn: Int,//还有多久到期
    var isExpired: Int,//是否过期
    var mainSerial: String?,
    var organizationId: Int,
    var organizationName: String?,
    var serviceEndTime: String?,//日期
    var title: String//缴费项目
)
