package com.eldatec.app.event

/**
 *切换用户信息刷新
 */
class ChangeUserEvent : BaseEvent() {
}
