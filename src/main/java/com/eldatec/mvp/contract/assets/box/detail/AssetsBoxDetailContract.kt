/*
 * Declares the request for a box's device data by asset type and id, and the view callbacks for
 * the list result or an error message.
 */
package com.eldatec.mvp.contract.assets.box.detail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.BoxDeviceDataShow

import io.reactivex.Observable

interface AssetsBoxDetailContract {

    interface View: IView{

        fun OnAssetsBoxInfoSuccess(boxDeviceDataShow: List<BoxDeviceDataShow>?)

        fun OnAssetsBoxInfoFaild(errorMsg: String)
    }

    interface Model: IModel{
        fun coldBoxInfoM(
                username: String,
                x_token: String,
                timeunix: String,
                asserttype: Int,
                assertid: String
        ): Observable<ApiListResponse<BoxDeviceDataShow>>
    }
}
