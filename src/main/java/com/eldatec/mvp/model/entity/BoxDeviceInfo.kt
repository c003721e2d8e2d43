/*
 * Carries one device record read from JSON by Gson, with each PascalCase key mapped to a
 * camel-case property through @SerializedName. Gson reads a JSON number into a String field as its
 * text, so fields such as Voltage or RSSIValue accept either form.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills these fields by reflection rather than through this constructor, so a key missing
 * from the JSON leaves its field at the JVM default (0, false or null) despite the non-null types.
 * Every field is Int, String or Boolean, which keeps Java serialization working.
 */
data class BoxDeviceInfo(
    @SerializedName("AssetId") val assetId: Int,       //资产id
    @SerializedName("AssetName") val assetName: String,  //资产名称
    @SerializedName("AssetType") val assetType: Int,
    @SerializedName("BindingTime") val bindingTime: String,
    @SerializedName("DeviceItem") val deviceItem: Int,
    @SerializedName("FlyState") val flyState: Int,
    @SerializedName("Id") val id: Int,            //返航箱id标识
    @SerializedName("IsAlarm") val isAlarm: Boolean,
    @SerializedName("IsCharge") val isCharge: String,   //充电状态
    @SerializedName("IsOnLine") val isOnLine: Int,      //在线状态
    @SerializedName("IsUpCharge") val isUpCharge: Int,
    @SerializedName("PowerOffState") val powerOffState: Int,
    @SerializedName("RSSIValue") val rSSIValue: String,  //信号强度
    @SerializedName("RecordState") val recordState: Int,
    @SerializedName("Remark") val remark: String,
    @SerializedName("Serial") val serial: String,     //返航箱设备序列号
    @SerializedName("ServiceEndTime") val serviceEndTime: String,
    @SerializedName("SimSignal") val simSignal: String,
    @SerializedName("Title") val title: String,
    @SerializedName("TypeName") val typeName: String,
    @SerializedName("Voltage") val voltage: String,
    @SerializedName("VoltageRate") val voltageRate: String,
    @SerializedName("IsExpired") val isExpired: Int
) : Serializable
