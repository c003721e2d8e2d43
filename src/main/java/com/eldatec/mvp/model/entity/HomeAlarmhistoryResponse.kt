package com.eldatec.mvp.model.entity

/**
 * The capitalised property names differ from the camelCase used by the other responses here.
 */
data class HomeAlarmhistoryResponse(
    var ActionType:String,
    var AlertTime:String,
    var EventFiled:String,
    var Id:Int,
    var IsSend:String
)
