package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsCarList(
        val CarNumber: String,
        val DeviceDataShow: List<DeviceDataShow>?,
        val Id: Int,
        val IsAlarm: Boolean,
        val IsOnline: Boolean
) : Serializable
