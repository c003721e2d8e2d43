/*
 * Wraps a string list in a nullable, reassignable property for delivery through post().
 */
package com.eldatec.app.event

/**
 * 蓝牙返回数据Event
 */
class BlueDataResponseEvent(list: MutableList<String>) : BaseEvent() {
    var list: MutableList<String>? = list
}
