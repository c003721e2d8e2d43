/*
 * Implements the main screen's model by turning three API calls (auth info, the msfx data and a
 * permission registration) into observables built from the ApiService that the repository manager
 * supplies through Retrofit. Each method wraps the service's observable in Observable.just and
 * flattens it, so subscribers see the service's own emissions. Dagger injects Gson and the
 * Application after construction.
 */
package com.eldatec.mvp.model

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.MainContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo

import io.reactivex.Observable
import io.reactivex.ObservableSource

import javax.inject.Inject

/**
 * The fragment scope makes Dagger share one instance within a fragment component.
 */
@FragmentScope
class MainModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), MainContract.Model {
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun authInfoM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiResponse<UserInfo>> {
        // obtainRetrofitService and authInfoService run as soon as this method is called, and
        // flatMap then subscribes to the returned observable and re-emits its items unchanged.
        return Observable.just(mRepositoryManager
            .obtainRetrofitService(ApiService::class.java)
            .authInfoService(username, x_token, timeunix))
            .flatMap({ apiResponseObservable -> apiResponseObservable })
    }

    override fun msfxM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiResponse<MSFXResponse>> {

        return Observable.just(mRepositoryManager
            .obtainRetrofitService(ApiService::class.java)
            .msfxService(username, x_token, timeunix))
            .flatMap({ apiResponseObservable -> apiResponseObservable })
    }

    /**
     * Unlike the other two calls, this one takes a full url and emits the bare response rather
     * than an ApiResponse wrapper.
     */
    override fun registerPermissionM(
        url: String,
        timeUnix: String
    ): Observable<RegisterPermissionsResponse> {
        return Observable.just(mRepositoryManager
            .obtainRetrofitService(ApiService::class.java)
            .registerPermissionsService(url, timeUnix))
            .flatMap({ apiResponseObservable -> apiResponseObservable })
    }


    /**
     * Adds nothing beyond BaseModel's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
