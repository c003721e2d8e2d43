package com.eldatec.app.event

/**
 * 蓝牙连接成功Event
 */
class BlueStepTwoEvent : BaseEvent() {
}
