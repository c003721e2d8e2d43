package com.eldatec.app.event

/**
 *解绑完s最后一个绑定用户后的event
 */
class NoUserEvent : BaseEvent() {
}
