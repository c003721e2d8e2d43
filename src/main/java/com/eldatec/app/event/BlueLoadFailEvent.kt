package com.eldatec.app.event

/**
 * 获取蓝牙数据失败
 */
class BlueLoadFailEvent : BaseEvent() {
}
