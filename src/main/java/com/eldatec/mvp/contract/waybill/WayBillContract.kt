/*
 * Declares a paged waybill list request and the view callbacks that receive its nullable result or
 * an error message.
 */
package com.eldatec.mvp.contract.waybill

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.WayBillResponse
import io.reactivex.Observable

interface WayBillContract {
    interface View : IView {

        fun onWayBillSuccess(response: WayBillResponse?)

        fun onWayBillFaild(errorMsg: String)

    }

    interface Model : IModel {

        /**
         * Paging is passed as the integers page and itemsperpage, and every other request value
         * comes in as a map of strings.
         */
        fun wayBillM(username: String,
                             x_token: String,
                             timeunix: String,
                             page: Int,
                             itemsperpage: Int,
                             params: Map<String, String>): Observable<ApiResponse<WayBillResponse>>

    }

}
