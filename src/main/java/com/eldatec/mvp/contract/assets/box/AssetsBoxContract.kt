/*
 * Declares one request for box assets, taking the username, token, time stamp and a parameter map,
 * plus the view's success and failure callbacks.
 */
package com.eldatec.mvp.contract.assets.box

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsBoxResponse

import io.reactivex.Observable

interface AssetsBoxContract {

    interface View: IView{
        /**
         * Takes the bare AssetsBoxResponse while the model emits it inside ApiResponse, so the
         * payload has to be unwrapped before this call.
         */
        fun OnAssetsBoxSuccess(assetsCarResponse: AssetsBoxResponse)

        fun OnAssetsBoxFaild(errorMsg: String)
    }

    interface Model: IModel{
        fun assetsBoxM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<AssetsBoxResponse>>
    }
}
