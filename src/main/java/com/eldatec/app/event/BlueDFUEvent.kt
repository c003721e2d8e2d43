package com.eldatec.app.event

/**
 * 蓝牙升级固件包事件
 */
class BlueDFUEvent : BaseEvent() {
}
