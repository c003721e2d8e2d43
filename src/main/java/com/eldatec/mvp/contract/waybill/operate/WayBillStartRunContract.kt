/*
 * Declares the start-run request for a waybill and the start-run judgement request. Both take a
 * string parameter map and report to the view through paired success and failure callbacks. The
 * view receives whole ApiResponse objects rather than just their data.
 */
package com.eldatec.mvp.contract.waybill.operate

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import io.reactivex.Observable

interface WayBillStartRunContract {
    interface View : IView {

        /**
         * This callback is typed ApiResponse<Any?>, while wayBillStartRunM emits ApiResponse<Any>.
         */
        fun onWayBillStartRunSuccess(response: ApiResponse<Any?>)

        fun onWayBillStartRunFaild(errorMsg: String)


        fun onStartRunJudgeSuccess(response: ApiResponse<StartRunJudgeResponse>)

        fun onStartRunJudgeFaild(errorMsg: String)

    }

    interface Model : IModel {

        fun wayBillStartRunM(username: String,
                             x_token: String,
                             timeunix: String,
                             params: Map<String, String>): Observable<ApiResponse<Any>>

        fun startRunJudgeM(username: String,
                           x_token: String,
                           timeunix: String,
                           params: Map<String, String>): Observable<ApiResponse<StartRunJudgeResponse>>


    }

}
