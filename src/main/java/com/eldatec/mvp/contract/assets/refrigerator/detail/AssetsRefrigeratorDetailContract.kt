/*
 * Contract for the refrigerator detail screen. Its Model lists the devices under one asset, chosen
 * by an integer asserttype and a string assertid, and its View gets that list or an error message.
 */
package com.eldatec.mvp.contract.assets.refrigerator.detail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow

import io.reactivex.Observable

/*
* 冷链管控-冰箱部属基地设备数据
* */
interface AssetsRefrigeratorDetailContract {

    interface Model : IModel {
        fun assetsRefrigeratorInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            asserttype: Int,
            assertid: String
        ): Observable<ApiListResponse<RefrigeratorDeviceDataShow>>

    }

    interface View : IView {
        /**
         * The list is nullable and mutable, so the View must treat null separately from an empty
         * list.
         */
        fun OnAssetsRefrigeratorInfoSuccess(assetsRefrigeratorResponse: MutableList<RefrigeratorDeviceDataShow>?)
        fun OnAssetsRefrigeratorInfoFaild(errorMsg: String)
    }
}
