/*
 * Holds one device record for Gson, where each SerializedName annotation maps a capitalized JSON
 * key onto a Kotlin property. Implementing Serializable lets the whole record be passed wherever
 * java.io.Serializable is accepted, since every property type is a primitive wrapper or String.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Status flags come in mixed types: isAlarm is Boolean, isOnLine and isExpired are Int, and
 * isCharge is String. Only isExpired is val, so it alone cannot be reassigned after construction.
 */
data class AssetsStoreDeviceInfo(
    @SerializedName("AssetId") var assetId: Int,
    @SerializedName("AssetName") var assetName: String,
    @SerializedName("AssetType") var assetType: Int,
    @SerializedName("BindingTime") var bindingTime: String,
    @SerializedName("DeviceItem") var deviceItem: Int,
    @SerializedName("FlyState") var flyState: Int,
    @SerializedName("Id") var id: Int,
    @SerializedName("IsAlarm") var isAlarm: Boolean,
    @SerializedName("IsCharge") var isCharge: String,
    @SerializedName("IsOnLine") var isOnLine: Int,
    @SerializedName("IsUpCharge") var isUpCharge: Int,
    @SerializedName("PowerOffState") var powerOffState: Int,
    @SerializedName("RSSIValue") var rSSIValue: String,
    @SerializedName("RecordState") var recordState: Int,
    @SerializedName("Remark") var remark: String,
    @SerializedName("Serial") var serial: String,
    @SerializedName("ServiceEndTime") var serviceEndTime: String,
    @SerializedName("SimSignal") var simSignal: String,
    @SerializedName("Title") var title: String,
    @SerializedName("TypeName") var typeName: String,
    @SerializedName("Voltage") var voltage: String,
    @SerializedName("VoltageRate") var voltageRate: String,
    @SerializedName("IsExpired") val isExpired: Int
) : Serializable
