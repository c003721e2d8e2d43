package com.eldatec.app.event

/**
 *上传视频成功event
 */
class UploadEvent : BaseEvent() {
}
