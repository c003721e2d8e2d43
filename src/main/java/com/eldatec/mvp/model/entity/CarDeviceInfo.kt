package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Serializable, so it can travel in a Bundle or Intent. All fields are non-null, and state flags
 * mix types: IsAlarm is Boolean, IsCharge is String, the rest are Int.
 */
data class CarDeviceInfo(
  val AssetId: Int,
  val AssetName: String,
  val AssetType: Int,
  val BindingTime: String,
  val DeviceItem: Int,
  val FlyState: Int,
  val Id: Int,
  val IsAlarm: Boolean,
  val IsCharge: String,
  val IsOnLine: Int,
  val IsUpCharge: Int,
  val PowerOffState: Int,
  val RSSIValue: String,
  val RecordState: Int,
  val Remark: String,
  val Serial: String,
  val ServiceEndTime: String,
  val SimSignal: String,
  val Title: String,
  val TypeName: String,
  val Voltage: String,
  val VoltageRate: String,
  val IsExpired: Int
) : Serializable
