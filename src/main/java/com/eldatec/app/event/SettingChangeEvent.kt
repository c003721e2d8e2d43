package com.eldatec.app.event

/**
 * 告警设置事件
 */
class SettingChangeEvent : BaseEvent() {
}
