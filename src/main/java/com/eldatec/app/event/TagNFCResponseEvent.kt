package com.eldatec.app.event

import java.util.Date

/**
 * 绑定标签NFC数据Event
 */
class TagNFCResponseEvent(var time: MutableList<Date>,  var data: MutableList<Float>) : BaseEvent() {

}
