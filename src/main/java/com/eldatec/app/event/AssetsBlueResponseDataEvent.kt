package com.eldatec.app.event

/**
 * 库存智能管理，接收蓝牙返回数据
 */
class AssetsBlueResponseDataEvent(var commandType: String, var data: String) : BaseEvent() {
}
