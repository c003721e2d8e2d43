/*
 * Declares the contract for handling a classified alarm through the session calls. The model loads
 * handling info by id, lists the deal tags and submits the handling record. Each call returns an
 * Observable and maps to its own success and failure callbacks on the view, so a presenter can run
 * the three calls independently.
 */
package com.eldatec.mvp.contract.me.new_classify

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
interface NewClassifyAlarmModifyContract {
    interface Model : IModel {
        fun handleInfoSessionM(username: String, x_token: String, timeunix: String, id: Int):
                Observable<ApiResponse<HandleInfoResponse>>

        fun triggerDealTagM(username: String, x_token: String, timeunix: String):
                Observable<ApiListResponse<TriggerDealTagResponse>>

        /**
         * Takes the same handling fields as classifyHandleM in ClassifyAlarmModifyContract, plus
         * an Int sync; the reply payload is a String.
         */
        fun advancedAlarmSessionHandleM(username: String, x_token: String, timeunix: String, id: Int, reason: String, remark:
        String, solution: String, handledBy: String, handledTime: String, sync: Int): Observable<ApiResponse<String>>
    }

    interface View : IView {
        fun onHandleInfoSessionSuccess(response: HandleInfoResponse?)
        fun onHandleInfoSessionFail(errorMsg: String)

        fun onTriggerDealTagSuccess(response: List<TriggerDealTagResponse>?)
        fun onTriggerDealTagFail(errorMsg: String)

        /**
         * Receives the whole ApiResponse rather than only its payload.
         */
        fun onAdvancedAlarmSessionHandleSuccess(response: ApiResponse<String>?)
        fun onAdvancedAlarmSessionHandleFail(errorMsg: String)
    }
}
