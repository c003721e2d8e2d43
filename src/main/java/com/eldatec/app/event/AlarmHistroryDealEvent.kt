package com.eldatec.app.event

/**
 * 报警历史处理事件
 */
class AlarmHistroryDealEvent : BaseEvent() {
}
