package com.eldatec.app.event

/**
 * 视频监控初始化成功
 */
class StartRTCSucceedEvent : BaseEvent() {
}
