package com.eldatec.app.event

/**
 * 分类报警成功
 */
class NewClassifyAlarmEvent : BaseEvent() {
}
