/*
 * Pairs a waybill number with a device number and its departure and arrival times.
 */
package com.eldatec.mvp.model.entity

data class WayBillDeviceInfoResponse(
        /** 到站时间 */
        var enddate: Long,
        /** 设备编号 */
        var mainserial: String,
        /** 运单号 */
        var serial: String,
        /** 起程时间 */
        var startdate: Long
)
