package com.eldatec.app.event

/**
 * 资产蓝牙数据
 */
class AssetsBlueSendDataEvent(var commandType: String, var data: String) : BaseEvent() {
}
