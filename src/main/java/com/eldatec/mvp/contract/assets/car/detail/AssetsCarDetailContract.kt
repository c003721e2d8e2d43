/*
 * Shows vehicle details. The Model requests device data for an asserttype and assertid as an
 * ApiListResponse, and the View gets a nullable MutableList of DeviceDataShow or an error message.
 */
package com.eldatec.mvp.contract.assets.car.detail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.DeviceDataShow
import io.reactivex.Observable

interface AssetsCarDetailContract {
    interface View : IView {
        fun OnAssetsCarInfoSuccess(assetsCarResponse:MutableList<DeviceDataShow>?) //成功
        fun OnAssetsCarInfoFaild(errorMsg:String)
    }

    interface Model : IModel {
        fun coldCarInfoM(
            username: String,x_token: String,timeunix: String ,
            asserttype:Int, assertid:String
        ): Observable<ApiListResponse<DeviceDataShow>>

    }
}
