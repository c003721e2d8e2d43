/*
 * Declares the contract for the handling record list of one classified alarm. The model's result
 * reaches the view as a list or as an error message.
 */
package com.eldatec.mvp.contract.me.new_classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import io.reactivex.Observable

/**
 * 通知分类告警 -> 处理记录列表
 */
interface NewClassifySendHistoryContract {
    interface Model : IModel {
        /**
         * Combines an alarm id with a params map and returns the records inside an
         * ApiListResponse.
         */
        fun classifyAlarmSendHistoryM(username: String, x_token: String, timeunix: String, id: Int, params: Map<String, String>):
                Observable<ApiListResponse<ClassifyAlarmResponse>>
    }
    interface View : IView {
        /**
         * Takes a non-null MutableList, so the presenter must turn a missing payload into an empty
         * list.
         */
        fun OnClassifyAlarmSendHistorySuccess(alarmHistroyList: MutableList<ClassifyAlarmResponse>)
        fun OnClassifyAlarmSendHistoryFaild(errorMsg: String)
    }
}
