/*
 * Contract for the cold store listing. The Model turns the identity strings and a parameter map
 * into an Observable of wrapped AssetsStoreResponse, and the View gets the non-null payload or an
 * error text.
 */
package com.eldatec.mvp.contract.assets.store

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsStoreResponse

import io.reactivex.Observable

/*
* 冷链管控-冷库基地数据
* */
interface AssetsStoreContract {

    interface Model : IModel {
        fun assetsStoreM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<AssetsStoreResponse>>
    }

    interface View : IView {
        fun OnAssetsStoreSuccess(assetsCarResponse: AssetsStoreResponse)
        fun OnAssetsStoreFaild(errorMsg: String)
    }
}
