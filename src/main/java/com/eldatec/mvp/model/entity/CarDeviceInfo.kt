/*
 * Holds one device record read from JSON: Gson maps each capitalised key onto a property through
 * @SerializedName, and Serializable lets the whole record travel through Java serialization as a
 * single object.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Flags come in mixed forms (isAlarm is a Boolean, isCharge a String, isOnLine and isExpired
 * Ints), so each needs its own check. Gson fills properties without running this constructor, so a
 * missing key leaves a non-null property null or zero.
 */
data class CarDeviceInfo(
  @SerializedName("AssetId") val assetId: Int,
  @SerializedName("AssetName") val assetName: String,
  @SerializedName("AssetType") val assetType: Int,
  @SerializedName("BindingTime") val bindingTime: String,
  @SerializedName("DeviceItem") val deviceItem: Int,
  @SerializedName("FlyState") val flyState: Int,
  @SerializedName("Id") val id: Int,
  @SerializedName("IsAlarm") val isAlarm: Boolean,
  @SerializedName("IsCharge") val isCharge: String,
  @SerializedName("IsOnLine") val isOnLine: Int,
  @SerializedName("IsUpCharge") val isUpCharge: Int,
  @SerializedName("PowerOffState") val powerOffState: Int,
  @SerializedName("RSSIValue") val rSSIValue: String,
  @SerializedName("RecordState") val recordState: Int,
  @SerializedName("Remark") val remark: String,
  @SerializedName("Serial") val serial: String,
  @SerializedName("ServiceEndTime") val serviceEndTime: String,
  @SerializedName("SimSignal") val simSignal: String,
  @SerializedName("Title") val title: String,
  @SerializedName("TypeName") val typeName: String,
  @SerializedName("Voltage") val voltage: String,
  @SerializedName("VoltageRate") val voltageRate: String,
  @SerializedName("IsExpired") val isExpired: Int
) : Serializable
