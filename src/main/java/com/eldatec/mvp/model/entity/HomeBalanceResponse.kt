package com.eldatec.mvp.model.entity

/**
 * Three Int counters named Sms, Voice and WeiXin; no unit or range is enforced here.
 */
data class HomeBalanceResponse(
    var Sms: Int,
    var Voice: Int,
    var WeiXin: Int
)
