package com.eldatec.app.event

/**
 * 蓝牙连接成功
 */
class BLEConnectlEvent(var msg: String) : BaseEvent() {
}
