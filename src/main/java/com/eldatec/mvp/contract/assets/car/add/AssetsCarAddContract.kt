/*
 * Adds a cold-chain vehicle. The Model sends the vehicle fields as a string params map, and the
 * View receives the full ApiResponse on success or an error message on failure.
 */
package com.eldatec.mvp.contract.assets.car.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

/**
 * ================================================
 * 添加冷链车
 *
 * ================================================
 */
interface AssetsCarAddContract {
    interface View : IView {
        fun OnColdCarAddSuccess(response: ApiResponse<Any>)
        fun OnColdCarAddFaild(errorMsg:String)
    }

    interface Model : IModel {
        fun coldCarAddM(
            username: String,x_token: String,timeunix: String ,params:Map<String, String>
        ): Observable<ApiResponse<Any>>
    }
}
