package com.eldatec.app.event

/**
 * 蓝牙参数设置返回事件包装
 */
class BlueConfigCommandEvent(var type: String, var data: String) : BaseEvent()
