/*
 * Declares the contract for querying classified alarms through advancedAlarmSessionM. The model
 * sends a params map and returns one NewClassifyAlarmResponse inside an ApiResponse; the view
 * receives that response, which may be null, or an error message.
 */
package com.eldatec.mvp.contract.me.new_classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse
import io.reactivex.Observable

/**
 * 通知分类告警
 */
interface NewClassifyAlarmContract {
    interface Model : IModel {
        fun advancedAlarmSessionM(username: String, x_token: String, timeunix: String, params: Map<String, String>):
                Observable<ApiResponse<NewClassifyAlarmResponse>>
    }
    interface View : IView {
        fun onAdvancedAlarmSessionSuccess(response: NewClassifyAlarmResponse?)
        fun onAdvancedAlarmSessionFail(errorMsg: String)
    }
}
