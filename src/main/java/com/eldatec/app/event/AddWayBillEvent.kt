package com.eldatec.app.event

/**
 *创建运单event
 */
class AddWayBillEvent : BaseEvent() {
}
