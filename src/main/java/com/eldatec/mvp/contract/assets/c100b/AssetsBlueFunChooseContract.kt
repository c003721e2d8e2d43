/*
 * Checks whether C100B recovery is available. The Model returns an Observable that wraps a
 * Boolean, and the View gets either that value, which may be null, or an error message.
 */
package com.eldatec.mvp.contract.assets.c100b

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

interface AssetsBlueFunChooseContract {
    interface View : IView {
        fun c100BRecoveryAvailableSuccess(response:Boolean?) //成功
        fun c100BRecoveryAvailableFail(errorMsg:String)
    }

    interface Model : IModel {
        fun c100BRecoveryAvailableM(
            username: String,x_token: String,timeunix: String
        ): Observable<ApiResponse<Boolean>>
    }
}
