/*
 * Holds one alarm history entry; the SerializedName keys let Gson read capitalized JSON field
 * names into these lowercase properties.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class HomeAlarmhistoryResponse(
    @SerializedName("ActionType") var actionType:String,
    @SerializedName("AlertTime") var alertTime:String,
    @SerializedName("EventFiled") var eventFiled:String,
    @SerializedName("Id") var id:Int,
    @SerializedName("IsSend") var isSend:String
)
