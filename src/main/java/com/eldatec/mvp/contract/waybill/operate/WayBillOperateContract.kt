/*
 * Declares a waybill receive request built from a string parameter map. Its view callbacks get
 * either the whole ApiResponse, whose data type is Any, or an error message.
 */
package com.eldatec.mvp.contract.waybill.operate

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

interface WayBillOperateContract {
    interface View : IView {

        fun onWayBillReceiveSuccess(response: ApiResponse<Any>)

        fun onWayBilReceiveFaild(errorMsg: String)

    }

    interface Model : IModel {

        fun wayBillReceiveM(username: String,
                            x_token: String,
                            timeunix: String,
                            params: Map<String, String>): Observable<ApiResponse<Any>>

    }

}
