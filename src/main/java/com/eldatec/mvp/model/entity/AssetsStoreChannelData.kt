package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 *  des: 设备资产仓库设备通道图标数据信息
 */

data class AssetsStoreChannelData(
    var Acceleration: String, // 0
    var Address: String,
    var Amplitude: String, // 0
    var Co2: String, // 0
    var Humidity: String, // 10
    var InfraredBarrier: String, // 0
    var Lat: String, // 17.234567
    var LightDegree: String, // 5
    var Lng: String, // -23.874542
    var O2: String, // 0
    var Power: String, // 0
    var Slope: String, // 0
    var Supply: String, // 0
    var Temperature: String, // 10
    var Time: String,
    val Pressure: String // 10
) : Serializable
