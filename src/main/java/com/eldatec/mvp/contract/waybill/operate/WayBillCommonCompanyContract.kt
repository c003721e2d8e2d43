/*
 * Declares a request for common companies of a given type within the current organization, which
 * is passed as the integer currentOrginzeId.
 */
package com.eldatec.mvp.contract.waybill.operate

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.CommonCompany
import com.eldatec.mvp.model.entity.WayBillCommonCompanyResponse
import io.reactivex.Observable

interface WayBillCommonCompanyContract {
    interface View : IView {

        /**
         * Receives a nullable mutable list of CommonCompany, while the model emits
         * ApiResponse<WayBillCommonCompanyResponse>, so a conversion lies between the model and
         * the view.
         */
        fun onWayBillCommonCompanySuccess(response:  MutableList<CommonCompany>?)

        fun onWayBillCommonCompanyFaild(errorMsg: String)

    }

    interface Model : IModel {

        fun wayBillCommonCompanyM(username: String,
                                  x_token: String,
                                  timeunix: String,
                                  type: String,
                                  currentOrginzeId: Int):
                Observable<ApiResponse<WayBillCommonCompanyResponse>>

    }

}
