/*
 * Loads a single alarm history record by its Int id; the Model wraps an AlarmHistroyList in
 * ApiResponse, and the View gets that record, possibly null, or an error message.
 */
package com.eldatec.mvp.contract.me.alarmhistroy.datail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AlarmHistroyList
import io.reactivex.Observable

/**
* 警报详情 (Alarm历史纪录详情页面)
 */
interface AlarmHistroyDetailContract{

    interface View : IView {

        fun OnAlarmHistroyInfoSuccess(alarmHistroyList: AlarmHistroyList?)

        fun OnAlarmHistroyInfoFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun alarmHistroyInfoM(username:String,x_token:String,timeunix:String,id:Int):Observable<ApiResponse<AlarmHistroyList>>

    }
}
