/*
 * Declares the model and view pair for the classified alarm list. The model's advancedAlarmM sends
 * a params map and returns an Observable list response, and the view receives either the list or
 * an error message.
 */
package com.eldatec.mvp.contract.me.classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import io.reactivex.Observable

/**
 * 通知分类告警
 */
interface ClassifyAlarmContract {
    interface Model : IModel {
        fun advancedAlarmM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiListResponse<ClassifyAlarmResponse>>
    }
    interface View : IView {
        fun OnAdvancedAlarmFaild(errorMsg: String)
        /**
         * The list may be null, so implementations must handle a missing payload.
         */
        fun OnAdvancedAlarmSuccess(response: List<ClassifyAlarmResponse>?)
    }
}
