package com.eldatec.app.event

/**
 *绑定标签完成event
 */
class BoxBindEvent : BaseEvent() {
}
