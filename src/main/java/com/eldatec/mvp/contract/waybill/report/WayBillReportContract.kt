/*
 * Pairs a model that requests a report for one waybill, given serials and a frequency, with a view
 * that receives the resulting string or an error message.
 */
package com.eldatec.mvp.contract.waybill.report

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse

import io.reactivex.Observable

interface WayBillReportContract {
    interface Model : IModel {
        fun wayBillReportM(
            username: String,
            x_token: String,
            timeunix: String,
            waybillId: Int,
            serials: String,
            frequency: Int
        ): Observable<ApiResponse<String>>

    }

    interface View : IView {
        fun onWayBillReportSuccess(response:String?)
        fun onWayBillReportFaild(errorMsg: String)
    }
}
