/*
 * Declares the waybill detail requests: one for the waybill's information and one for its devices,
 * both keyed by an integer waybill id. The model emits ApiResponse and ApiListResponse wrappers.
 * The view instead takes a nullable WayBillInfoResponse and a nullable mutable list of
 * WayBillDeviceInfoResponse, so the wrappers are removed before the view sees the results.
 */
package com.eldatec.mvp.contract.waybill.detail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.WayBillDeviceInfoResponse
import com.eldatec.mvp.model.entity.WayBillInfoResponse
import io.reactivex.Observable

interface WayBillInfoContract {
    interface View : IView {

        fun onWayBillInfoSuccess(response: WayBillInfoResponse?)

        fun onWayBilInfoFaild(errorMsg: String)

        fun onWayBillInfoDeviceSuccess(response:  MutableList<WayBillDeviceInfoResponse>?)

        fun onWayBilInfoDeviceFaild(errorMsg: String)
    }

    interface Model : IModel {

        fun wayBillInfoM(username: String,
                         x_token: String,
                         timeunix: String,
                         waybillId: Int): Observable<ApiResponse<WayBillInfoResponse>>

        /**
         * Returns ApiListResponse rather than ApiResponse, because the devices come back as a list
         * of WayBillDeviceInfoResponse.
         */
        fun wayBillInfoDeviceM(username: String,
                               x_token: String,
                               timeunix: String,
                               waybillid: Int): Observable<ApiListResponse<WayBillDeviceInfoResponse>>


    }

}
