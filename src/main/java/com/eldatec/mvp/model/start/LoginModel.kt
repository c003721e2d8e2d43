/*
 * Supplies the login screen's three network calls: permission registration, login and the msfx
 * call. Each one uses the Retrofit ApiService obtained through the repository manager. Every
 * method returns the service's own Observable, flattened through a wrapper, so callers see its
 * items and errors unchanged. Callers decide when to subscribe and how to chain the calls.
 */
package com.eldatec.mvp.model.start

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.start.LoginContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class LoginModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    LoginContract.Model {
    /**
     * These lateinit fields are filled by Dagger after construction; reading them before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun registerPermissionM(
        url: String,
        timeUnix: String
    ): Observable<RegisterPermissionsResponse> {
        // obtainRetrofitService and the service method run immediately, when this method is
        // called. Observable.just wraps the returned Observable, and flatMap subscribes to it, so
        // the result emits exactly what the service stream emits.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .registerPermissionsService(url, timeUnix))
            .flatMap { it }
    }

    override fun loginM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiResponse<UserInfo>> {
        // This uses the same flattening as above; username, x_token and timeunix go to the service
        // positionally, in that order.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .loginService(username, x_token, timeunix))
            .flatMap { it }
    }

    override fun msfxM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiResponse<MSFXResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .msfxService(username, x_token, timeunix))
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
