package com.eldatec.app.event

/**
 *运单操作event
 * 取消运单成功 或者 关联设备成功时需要
 */
class WayBillOperateEvent : BaseEvent() {
}
