package com.eldatec.app.event

/**
 *解绑标签完成event
 */
class BoxUnityEvent : BaseEvent() {
}
