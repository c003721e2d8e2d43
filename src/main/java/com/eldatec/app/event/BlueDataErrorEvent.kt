package com.eldatec.app.event

/**
 * 蓝牙扫描数据过多
 */
class BlueDataErrorEvent : BaseEvent() {
}
