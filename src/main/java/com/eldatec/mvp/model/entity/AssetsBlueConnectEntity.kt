/*
 * Mutable, Serializable record of one Bluetooth device's name, id, MAC, signal strength,
 * connection flag and company code.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsBlueConnectEntity (
    var deviceName: String,
    var deviceId: String,
    var deviceMac: String,
    var deviceRssi: Int,
    var deviceConnectStatus: Boolean,
    var deviceCompanyCode:String
) : Serializable
