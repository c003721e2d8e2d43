package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *  des: 设备资产仓库设备通道图标数据信息
 */

data class AssetsStoreChannelData(
    @SerializedName("Acceleration") var acceleration: String, // 0
    @SerializedName("Address") var address: String,
    @SerializedName("Amplitude") var amplitude: String, // 0
    @SerializedName("Co2") var co2: String, // 0
    @SerializedName("Humidity") var humidity: String, // 10
    @SerializedName("InfraredBarrier") var infraredBarrier: String, // 0
    @SerializedName("Lat") var lat: String, // 17.234567
    @SerializedName("LightDegree") var lightDegree: String, // 5
    @SerializedName("Lng") var lng: String, // -23.874542
    @SerializedName("O2") var o2: String, // 0
    @SerializedName("Power") var power: String, // 0
    @SerializedName("Slope") var slope: String, // 0
    @SerializedName("Supply") var supply: String, // 0
    @SerializedName("Temperature") var temperature: String, // 10
    @SerializedName("Time") var time: String,
    @SerializedName("Pressure") val pressure: String // 10
) : Serializable
