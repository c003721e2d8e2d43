/*
 * Holds one device record as read from JSON with Gson, each property bound to its PascalCase key
 * through @SerializedName, so Kotlin names can change freely while the key strings must match the
 * payload exactly.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills these fields by reflection rather than through this constructor, so a key missing
 * from the JSON leaves a non-null String property holding null. A value that Gson cannot read as
 * its declared type, such as text where an Int is declared, makes parsing fail. Serializable lets
 * the whole record go through Java serialization, which works only while every property type stays
 * serializable.
 */
data class DeviceInfo(

    @SerializedName("AssetId") val assetId: Int,
    @SerializedName("AssetName") val assetName: String,
    @SerializedName("AssetType") val assetType: Int,
    @SerializedName("BindingTime") val bindingTime: String,
    @SerializedName("BindingTimeUnix") val bindingTimeUnix: Long,
    @SerializedName("DeviceItem") val deviceItem: Int,
    @SerializedName("ExpiresIn") val expiresIn: Int,
    @SerializedName("FlyState") val flyState: Int,
    @SerializedName("Id") val id: Int,
    @SerializedName("IsAlarm") val isAlarm: Boolean,
    @SerializedName("IsCharge") val isCharge: String,
    @SerializedName("IsExpired") val isExpired: Int,
    @SerializedName("IsOnLine") val isOnLine: Int,
    @SerializedName("IsUpCharge") val isUpCharge: Int,
    @SerializedName("OrganizeName") val organizeName: String,
    @SerializedName("PowerOffState") val powerOffState: Int,
    @SerializedName("RSSIValue") val rssiValue: String,
    @SerializedName("RecordState") val recordState: Int,
    @SerializedName("Remark") val remark: String,
    @SerializedName("Serial") val serial: String,
    @SerializedName("ServiceEndTime") val serviceEndTime: String,
    @SerializedName("ServiceEndTimeUnix") val serviceEndTimeUnix: Long,
    @SerializedName("SimSignal") val simSignal: String,
    @SerializedName("Title") val title: String,
    @SerializedName("TypeName") val typeName: String,
    @SerializedName("Voltage") val voltage: String,
    @SerializedName("VoltageRate") val voltageRate: String,
    @SerializedName("HasWaterImmersion") val hasWaterImmersion: Boolean,
    @SerializedName("WaterImmersionStatus") val waterImmersionStatus: Int
):Serializable
