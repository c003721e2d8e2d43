package com.eldatec.app.event

/**
 *赛车开始运行event
 */
class StartRunEvent : BaseEvent() {
}
