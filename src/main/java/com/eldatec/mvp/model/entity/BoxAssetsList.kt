package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Serializable so a box can be passed whole between screens; the device list is nullable and must
 * be null-checked before use.
 */
data class BoxAssetsList(val Code: String,
                      val DeviceDataShow: List<BoxDeviceDataShow>?,
                      val Id: Int,
                      val IsAlarm: Boolean,
                      val IsOnline: Boolean) : Serializable{
}
