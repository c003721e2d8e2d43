/*
 * Declares the query for which devices are bound to an asset, keyed by asset type and asset id,
 * with view callbacks for the result or an error message.
 */
package com.eldatec.mvp.contract.assets.box.bind

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse

import io.reactivex.Observable

interface AssetsBoxBindChooseContract {

    interface View: IView{
        /**
         * Receives only the nullable list of entries, not the ApiListResponse the model emits, so
         * implementations must handle null as well as an empty list.
         */
        fun OnDeviceBindStateSuccess(assetsCarResponse: List<AssetsDeviceBindStateResponse>?)

        fun OnDeviceBindStateFaild(errorMsg: String)
    }

    interface Model: IModel{
        fun deviceBindStateM(
                username: String,
                x_token: String,
                timeunix: String,
                assettype: String,
                assetid: String
        ): Observable<ApiListResponse<AssetsDeviceBindStateResponse>>
    }
}
