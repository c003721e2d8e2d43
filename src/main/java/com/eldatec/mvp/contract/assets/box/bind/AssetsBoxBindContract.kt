/*
 * Declares two model calls for binding devices to a cold box. One looks up device info by main
 * serial. The other binds using the asset id, the main serial and a request body with the info.
 * The view gets the nullable device list from the lookup and a bare success signal from the
 * binding.
 */
package com.eldatec.mvp.contract.assets.box.bind

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.ColdBoxDeviceInfoResponse

import io.reactivex.Observable

import okhttp3.RequestBody

interface AssetsBoxBindContract {

    interface View : IView{
        fun OnColdBoxDeviceInfoSuccess(assetsCarResponse: List<ColdBoxDeviceInfoResponse>?)

        fun OnColdBoxDeviceInfoFaild(errorMsg: String)

        /**
         * No payload reaches the view here, unlike the lookup callback above.
         */
        fun OnColdBoxBindSuccess()

        fun OnColdBoxBindFaild(errorMsg: String)
    }

    interface Model: IModel{
        fun coldBoxDeviceInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            mainserial: String
        ): Observable<ApiListResponse<ColdBoxDeviceInfoResponse>>

        fun coldBoxBindM(
                username: String,
                x_token: String,
                timeunix: String,
                assetid: String,
                mainserial: String,
                info:RequestBody
        ): Observable<ApiResponse<Any>>
    }
}
