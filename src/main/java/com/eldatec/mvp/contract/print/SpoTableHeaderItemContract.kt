/*
 * Declares the contract for print header item details. The model fetches one rule's detail by id,
 * and the view receives its items or an error message.
 */
package com.eldatec.mvp.contract.print

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import io.reactivex.Observable

interface SpoTableHeaderItemContract {
    interface Model : IModel {
            fun printHeadRuleDetailM(username: String, x_token: String, timeunix: String, id: Int):
                    Observable<ApiResponse<SpoTableHeaderItemResponse>>
            }
            interface View : IView {
                /**
                 * Receives the items as a nullable MutableList, not the SpoTableHeaderItemResponse
                 * wrapper that the model returns.
                 */
                fun OnPrintHeadRuleDetailSuccess(deviceResponse: MutableList<SpoTableHeaderItemData>?)
                fun OnPrintHeadRuleDetailFaild(errorMsg: String)
            }
}
