/*
 * Declares three model requests: data upload, report and check. Each takes the username, token,
 * time stamp and a string-to-string parameter map. The view has a success callback and a failure
 * callback for each request. The success callbacks take ApiResponse values of the types the
 * matching Observables emit, and the failure callbacks take only a message string.
 */
package com.eldatec.mvp.contract.assets.ble

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.BlueToothCheckResponse

import io.reactivex.Observable

interface BlueDeviceDataContract {

    interface View: IView{
        fun OnBlueToothDataSuccess(response: ApiResponse<Any>)

        fun OnBlueToothDataFaild(errorMsg: String)

        fun OnBlueToothReportSuccess(response: ApiResponse<String>)

        fun OnBlueToothReportFaild(errorMsg: String)

        /**
         * The only success callback in this contract whose response may be null, so
         * implementations must handle a missing response.
         */
        fun OnBlueToothCheckSuccess(response: ApiResponse<BlueToothCheckResponse>?)

        fun OnBlueToothCheckFaild(errorMsg: String)
    }

    interface Model: IModel{
        fun blueToothDataM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<Any>>

        fun BlueToothReportM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<String>>

        fun blueToothCheckM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<BlueToothCheckResponse>>
    }
}
