/*
 * Binds devices to a cold-chain vehicle. The Model reads the binding state for an asset type and
 * id, and it changes bindings in one call that takes both unbinding and binding strings. Results
 * reach the View through paired success and failure callbacks.
 */
package com.eldatec.mvp.contract.assets.car

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import io.reactivex.Observable

/**
 * ================================================
 * 冷链车绑定设备功能接入API
 *
 * ================================================
 */
interface AssetsDeviceManagerContract {
    interface View : IView {
        /**
         * Takes a nullable MutableList, so the View may receive null rather than an empty list.
         */
        fun OnDeviceBindStateSuccess(assetsCarResponse:MutableList<AssetsDeviceBindStateResponse>?) //获取绑定状态成功
        fun OnDeviceBindStateFaild(errorMsg:String) //获取绑定状态失败

        fun OnDeviceBindAssetSuccess() //解绑绑定成功
        fun OnDeviceBindAssetFaild(errorMsg:String) //解绑绑定失败
    }

    interface Model : IModel {
        fun deviceBindStateM(
            username: String, x_token: String, timeunix: String ,
            assettype: String,assetid: String
        ): Observable<ApiListResponse<AssetsDeviceBindStateResponse>>

        fun deviceBindAssetM(
            username: String, x_token: String, timeunix: String,
            assettype: String,assetid: String,unbinding: String,binding: String
        ): Observable<ApiResponse<Any>>
    }
}
