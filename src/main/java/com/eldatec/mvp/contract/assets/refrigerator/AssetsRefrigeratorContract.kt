/*
 * Pairs a Model that fetches refrigerator base data as an Observable of wrapped
 * AssetsRefrigeratorResponse with a View that receives either that payload, unwrapped and
 * non-null, or an error message.
 */
package com.eldatec.mvp.contract.assets.refrigerator

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsRefrigeratorResponse

import io.reactivex.Observable

/*
* 冷链管控-冰箱基地数据
* */
interface AssetsRefrigeratorContract {

    interface Model : IModel {
        /**
         * All extra request fields go in params, with string keys and string values.
         */
        fun assetsRefrigeratorM(
            username: String,
            x_token: String,
            timeunix: String,
            params: MutableMap<String, String>
        ): Observable<ApiResponse<AssetsRefrigeratorResponse>>
    }

    interface View : IView {
        fun OnAssetsRefrigeratorSuccess(assetsRefrigeratorResponse: AssetsRefrigeratorResponse)
        fun OnAssetsRefrigeratorFaild(errorMsg: String)
    }
}
