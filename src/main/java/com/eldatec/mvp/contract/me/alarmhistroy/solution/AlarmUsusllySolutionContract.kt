/*
 * Fetches the list of common solutions using only the user name, x_token and timeunix values; the
 * View receives the nullable list unwrapped from ApiListResponse, or an error message.
 */
package com.eldatec.mvp.contract.me.alarmhistroy.solution

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import io.reactivex.Observable

//常用解决方案列表

interface AlarmUsusllySolutionContract {

    interface View : IView {

        fun OnAlarmSolutionSuccess(assetsCarResponse: List<AlarmUsusllySolutionResponse>?)

        fun OnAlarmSolutionFaild(errorMsg: String)

    }

    interface Model : IModel {
        fun alarmSolutionM(username: String, x_token: String,timeunix:String): Observable<ApiListResponse<AlarmUsusllySolutionResponse>>
    }
}
