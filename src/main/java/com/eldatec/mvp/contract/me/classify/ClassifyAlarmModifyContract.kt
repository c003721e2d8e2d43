/*
 * Declares the contract for handling one classified alarm. The model fetches the alarm's handling
 * info by id, lists the available deal tags, and submits the handling record. Each of the three
 * calls returns an Observable and has a matching success and failure callback on the view.
 */
package com.eldatec.mvp.contract.me.classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.HandleInfoResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import io.reactivex.Observable

/**
 * 通知分类告警 -> 告警详情 -> 处理告警
 */
interface ClassifyAlarmModifyContract {
    interface Model : IModel {
        fun handleInfoM(username: String, x_token: String, timeunix: String, id: Int):
                Observable<ApiResponse<HandleInfoResponse>>

        fun triggerDealTagM(username: String, x_token: String, timeunix: String):
                Observable<ApiListResponse<TriggerDealTagResponse>>

        /**
         * Sends the id with reason, remark, solution, handledBy and handledTime, all as strings;
         * the reply is an ApiResponse whose payload is a String.
         */
        fun classifyHandleM(username: String, x_token: String, timeunix: String, id: Int, reason: String, remark:
        String, solution: String, handledBy: String, handledTime: String): Observable<ApiResponse<String>>
    }

    interface View : IView {
        fun OnHandleInfoSuccess(response: HandleInfoResponse?)
        fun OnHandleInfoFaild(errorMsg: String)

        fun OnTriggerDealTagSuccess(response: List<TriggerDealTagResponse>?)
        fun OnTriggerDealTagFaild(errorMsg: String)

        /**
         * Receives the whole ApiResponse rather than only its payload.
         */
        fun OnclassifyHandleSuccess(response: ApiResponse<String>?)
        fun OnclassifyHandleFaild(errorMsg: String)
    }
}
