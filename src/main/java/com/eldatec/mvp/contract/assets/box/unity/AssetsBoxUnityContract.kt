/*
 * Declares the MVP contract for binding devices to a cold-chain box. The Model fetches binding
 * state and unbinds a device, and the View receives each outcome through a success or failure
 * callback. Both Model calls take username, x_token and timeunix first and return RxJava
 * Observables, so something outside these interfaces must subscribe to them and route the results
 * to the View.
 */
package com.eldatec.mvp.contract.assets.box.unity

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import io.reactivex.Observable

/**
 * ================================================
 * 冷链箱绑定设备功能接入API协议
 *
 * ================================================
 */
interface AssetsBoxUnityContract {
    interface View : IView {
        /**
         * Receives a nullable List, so an implementation must handle null as well as an empty
         * list.
         */
        fun OnDeviceBindStateSuccess(assetsCarResponse:List<AssetsDeviceBindStateResponse>?) //获取绑定状态成功
        fun OnDeviceBindStateFaild(errorMsg:String) //获取绑定状态失败


        fun OnColdBoxUnBindSuccess() //冷链箱解绑成功
        fun OnColdBoxUnBindFaild(errorMsg:String) //冷链箱解绑失败
    }

    interface Model : IModel {
        fun deviceBindStateM(                                                             //获取设备绑定状态
            username: String, x_token: String, timeunix: String,
            assettype: String,assetid: String
        ): Observable<ApiListResponse<AssetsDeviceBindStateResponse>>


        fun coldBoxUnBindM(                                                             //解绑设备
            username: String, x_token: String, timeunix: String,
            assetid: String,mainserial: String
        ): Observable<ApiResponse<Any>>
    }
}
