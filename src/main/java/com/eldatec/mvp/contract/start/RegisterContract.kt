/*
 * Declares a registration request sent to a given URL with a parameter map. The view learns only
 * of success, which carries no payload, or of failure, which carries a message.
 */
package com.eldatec.mvp.contract.start

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

interface RegisterContract {
    interface View : IView {

        fun onRegisterSuccess()

        fun onRegisterFail(errorMsg: String)
    }

    interface Model : IModel {

        fun registerM(
                url: String,
                params: Map<String, String>): Observable<ApiResponse<Any>>
    }
}
