/*
 * Couples an Android BluetoothDevice with a mutable Boolean tag in one data object.
 */
package com.eldatec.mvp.model.entity

import android.bluetooth.BluetoothDevice

data class BleConnectResponse(var device: BluetoothDevice, var tag: Boolean)
