/*
 * Contract for adding a cold store. One Model call submits a string map and yields
 * ApiResponse<Any>, and the View receives that whole response on success or an error message on
 * failure.
 */
package com.eldatec.mvp.contract.assets.store.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse

import io.reactivex.Observable

/*
* 冷链管控-冷库添加页数据
* */
interface AssetsStoreAddContract {

    interface Model : IModel {
        fun coldStoreAddM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<Any>>
    }

    interface View : IView {
        fun OnColdStoreAddSuccess(response: ApiResponse<Any>)
        fun OnColdStoreAddFaild(errorMsg: String)
    }
}
