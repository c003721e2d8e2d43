/*
 * Declares the view callbacks and model calls for the main screen. The model returns RxJava
 * Observables for three requests: user auth info, the MSFX data and permission registration. The
 * view has a success callback and a failure callback for each of the three.
 */
package com.eldatec.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo

import io.reactivex.Observable

interface MainContract {

    interface View : IView {
        fun OnAuthInfoSuccess(response: UserInfo?)

        fun OnAuthInfoFaild(errorMsg: String)

        fun onMSFXSuccess(response: ApiResponse<MSFXResponse>?)

        fun onMSFXFaild(errorMsg: String)

        fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse)

        fun onRegisterPermissionFail(errorMsg: String)
    }

    interface Model : IModel {
        fun authInfoM(
            username: String,
            x_token: String,
            timeunix: String
        ): Observable<ApiResponse<UserInfo>>

        fun msfxM(
            username: String,
            x_token: String,
            timeunix: String
        ): Observable<ApiResponse<MSFXResponse>>

        /**
         * Unlike the other two calls, this one takes a full url and a time stamp with no username
         * or token. Its Observable emits RegisterPermissionsResponse directly, not wrapped in
         * ApiResponse.
         */
        fun registerPermissionM(
            url: String,
            timeUnix:String
        ): Observable<RegisterPermissionsResponse>
    }
}
