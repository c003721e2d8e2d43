/*
 * Fetches one page of alarm history filtered by type, handled state, action, serial, recipient,
 * reason, message type, start time and end time; the View receives the nullable
 * AlarmHistroyResponse body or an error text.
 */
package com.eldatec.mvp.contract.me.alarmhistroy

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import io.reactivex.Observable

/**
 * 警报历史合约
 */
interface AlarmHistroyContract{

    interface View : IView {

        fun OnAlarmHistroySuccess(alarmHistroyList: AlarmHistroyResponse?)

        fun OnAlarmHistroyFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun alarmHistroyM(username:String,x_token:String,timeunix:String,alarmType:String,isHandled:String,actionType:String,mainSerial:String,
                          recipient: String,reason:String,messageType:String,starttime: String,endtime:String,page:Int,itemsperpage:Int):Observable<ApiResponse<AlarmHistroyResponse>>

    }
}
