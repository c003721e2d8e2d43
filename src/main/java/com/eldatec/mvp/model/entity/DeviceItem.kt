package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Pairs one DeviceInfo with its SensorInfo list; both types must stay Serializable too.
 */
data class DeviceItem(
        val DeviceInfo: DeviceInfo,
        val SensorInfo: List<SensorInfoData>
) : Serializable
