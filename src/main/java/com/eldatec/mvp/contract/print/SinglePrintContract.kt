/*
 * Declares the contract for single-device printing. The model loads the print header rules and the
 * company config, each driven by a params map, and returns each as an Observable ApiResponse. The
 * view has a success and failure callback for each request.
 */
package com.eldatec.mvp.contract.print

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleData
import com.eldatec.mvp.model.entity.PrintHeadRuleResponse
import io.reactivex.Observable

/**
 * 打印更多 -> 单机打印
 */
interface SinglePrintContract {
    interface Model : IModel {
        fun printHeadRuleM(username: String, x_token: String, timeunix: String, params: Map<String, String>):
                Observable<ApiResponse<PrintHeadRuleResponse>>
        fun configCompanyM(username: String, x_token: String, timeunix: String, params: Map<String, String>):
                Observable<ApiResponse<ConfigCompanyResponse>>

    }

    interface View : IView {
        /**
         * Takes only the PrintHeadRuleData list, which may be null, so the presenter must unpack
         * it from the PrintHeadRuleResponse the model returns.
         */
        fun OnPrintHeadRuleSuccess(deviceResponse: List<PrintHeadRuleData>?)
        fun OnPrintHeadRuleFaild(errorMsg: String)
        /**
         * The company config arrives non-null.
         */
        fun onConfigCompanySuccess(response: ConfigCompanyResponse)
        fun onConfigCompanyFaild(errorMsg: String)
    }
}
