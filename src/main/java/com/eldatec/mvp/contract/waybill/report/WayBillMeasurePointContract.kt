/*
 * Pairs a model that fetches the sensors of one waybill as an observable list response with a view
 * that receives either that list or an error message.
 */
package com.eldatec.mvp.contract.waybill.report

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.WayBillSensorsResponse

import io.reactivex.Observable

interface WayBillMeasurePointContract {
    interface Model : IModel {
        fun wayBillSensorsM(
            username: String,
            x_token: String,
            timeunix: String,
            waybillId: Int
        ): Observable<ApiListResponse<WayBillSensorsResponse>>

    }

    interface View : IView {
        /**
         * The list is nullable, so implementations must handle a null body.
         */
        fun onWayBillSensorsSuccess(response: List<WayBillSensorsResponse>?)
        fun onWayBillSensorsFaild(errorMsg: String)
    }
}
