package com.eldatec.app.event

/**
 * 设备返回蓝牙参数
 */
class BlueReceiveConfigEvent(var type: String, var data: String) : BaseEvent() {
}
