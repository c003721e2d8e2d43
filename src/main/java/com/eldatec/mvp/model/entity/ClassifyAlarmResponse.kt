package com.eldatec.mvp.model.entity

/**
 * @description ：分类警报报响应
 */
class ClassifyAlarmResponse(
        /// 警报原因
        var alarmReason: String,
        /// 警报发送方
        var alarmSendBy: String,
        /// 警报时间
        var dataTime: Long,
        var deviceTitle: String,
        /// 错误类型
        var errorType: Int,
        var eventField: String,
        /// 处理人
        var handledBy: String,
        /// 处理时间
        var handledTime: Int,
        /// 警报ID
        var id: Int,
        /// 是否处理
        var isHandled: Int,
        var isNormalNotification: Int,
        /// 是否发送
        var isSend: Int,
        var level: Int,
        var mainSerial: String,
        var remark: String,
        var sendTime: Int,
        /// 发送失败信息
        var sendingErrorMessage: String,
        /// 系列号
        var serial: String,
        var serialTitle: String,

        var solution: String,
        var tSign: Int,
        var value: Double,
        var displayValue: String

) : java.io.Serializable
