package com.eldatec.app.event

/**
 * C100B蓝牙连接Event
 */
class C100BConnectEvent : BaseEvent() {
}
