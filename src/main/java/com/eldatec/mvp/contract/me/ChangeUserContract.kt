/*
 * Covers loading the user's auth info, an MSFX lookup and a register-permission request. The first
 * two take the usual user name, x_token and timeunix values. The permission request instead takes
 * a URL and a time value and returns a bare RegisterPermissionsResponse without an ApiResponse
 * wrapper.
 */
package com.eldatec.mvp.contract.me

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo
import io.reactivex.Observable

/**
 * ChangeUser界面合约
 */
interface ChangeUserContract {

    interface View : IView {

        fun onAuthInfoSuccess(response : UserInfo?)

        fun onAuthInfoFaild(errorMsg: String)

        fun onAuthInfoError(errorMsg: String)

        /**
         * Unlike the other success callbacks here, the MSFX one hands over the whole nullable
         * ApiResponse.
         */
        fun onMSFXSuccess(response: ApiResponse<MSFXResponse>?)

        fun onMSFXFaild(errorMsg: String)

        fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse)

        fun onRegisterPermissionFail(errorMsg: String)

    }

    interface Model : IModel {

        fun authInfoM(username:String, x_token: String,timeunix:String): Observable<ApiResponse<UserInfo>>

        fun msfxM(username:String, x_token: String,timeunix:String): Observable<ApiResponse<MSFXResponse>>

        fun registerPermissionM(url: String, timeUnix:String): Observable<RegisterPermissionsResponse>

    }
}
