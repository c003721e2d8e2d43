/*
 * Records an alarm's handling: handler, time, reason, solution, remark and handled flag.
 */
package com.eldatec.mvp.model.entity

class HandleInfoResponse(
    var alarmReason: String,
    var handledBy: String,
    var handledTime: Long,
    var isHandled: Int,
    var remark: String,
    var solution: String
) {
}
