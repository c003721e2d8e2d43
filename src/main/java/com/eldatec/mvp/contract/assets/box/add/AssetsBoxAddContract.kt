/*
 * Declares the request that adds a cold box from a parameter map, and the view callbacks for its
 * outcome.
 */
package com.eldatec.mvp.contract.assets.box.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse

import io.reactivex.Observable

interface AssetsBoxAddContract {

    interface View : IView{

        fun OnColdBoxAddSuccess(response: ApiResponse<Any?>)

        fun OnColdBoxAddFaild(errorMsg: String)
    }

    interface Model : IModel{

        /**
         * Parameters travel as a string-to-string map, so numeric or other non-text fields must be
         * converted to text first.
         */
        fun coldBoxAddM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<Any>>
    }
}
