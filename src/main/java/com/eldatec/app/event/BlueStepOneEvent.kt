package com.eldatec.app.event

/**
 * 蓝牙连接中Event
 */
class BlueStepOneEvent : BaseEvent() {
}
