/*
 * Groups three start-up requests, each with a success and failure callback on the view: login, an
 * MSFX query and a permission registration. Login emits an ApiResponse wrapping UserInfo, but the
 * view receives a nullable UserInfo. The MSFX callback keeps the whole wrapper.
 */
package com.eldatec.mvp.contract.start

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo
import io.reactivex.Observable

interface LoginContract {
    interface View : IView {

        fun onLoginSuccess(response: UserInfo?)

        fun onLoginFaild(errorMsg: String)

        fun onMSFXSuccess(response: ApiResponse<MSFXResponse>?)

        fun onMSFXFaild(errorMsg: String)

        fun onRegisterPermissionFail(errorMsg: String)

        fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse)

    }

    interface Model : IModel {

        fun loginM(username: String,
                   x_token: String,
                   timeunix: String):
                Observable<ApiResponse<UserInfo>>

        fun msfxM(username: String,
                  x_token: String,
                  timeunix: String): Observable<ApiResponse<MSFXResponse>>

        /**
         * Unlike the other two requests, this one takes only a URL and a timestamp, with no
         * username or token, and its result is not wrapped in ApiResponse.
         */
        fun registerPermissionM(url: String, timeUnix: String): Observable<RegisterPermissionsResponse>

    }
}
