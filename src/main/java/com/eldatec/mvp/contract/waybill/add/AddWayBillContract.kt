/*
 * Declares two requests used when adding a waybill. One submits the waybill and the other performs
 * a start-run judgement; both are built from a string parameter map. The view's success callbacks
 * receive the whole ApiResponse, not just its data, so the response's wrapper fields are available
 * there as well.
 */
package com.eldatec.mvp.contract.waybill.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import io.reactivex.Observable

interface AddWayBillContract {
    interface View : IView {

        /**
         * The ApiResponse data type here is Any, so no typed payload is promised for a submitted
         * waybill.
         */
        fun onWayBillSuccess(response: ApiResponse<Any>)

        fun onWayBillFaild(errorMsg: String)

        fun onStartRunJudgeSuccess(response: ApiResponse<StartRunJudgeResponse>)

        fun onStartRunJudgeFaild(errorMsg: String)

    }

    interface Model : IModel {

        fun wayBillM(username: String,
                     x_token: String,
                     timeunix: String,
                     params: Map<String, String>): Observable<ApiResponse<Any>>

        fun startRunJudgeM(username: String,
                              x_token: String,
                              timeunix: String,
                              params: Map<String, String>): Observable<ApiResponse<StartRunJudgeResponse>>

    }

}
