/*
 * Adds an asset car record by passing a caller-built parameter map, with the username, token and
 * time values, to the ApiService through the repository manager's Retrofit proxy.
 */
package com.eldatec.mvp.model.assets.car.add

import android.annotation.SuppressLint
import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.add.AssetsCarAddContract

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsCarAddModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager) ,
        AssetsCarAddContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    @SuppressLint("CheckResult")
    override fun coldCarAddM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
    ): Observable<ApiResponse<Any>> {

        // Wrapping in just and flattening with flatMap yields the service Observable's own
        // emissions; an error from that inner Observable reaches subscribers as onError of the
        // returned stream.
        return Observable.just(
                mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                        .coldCarAddService(username, x_token, timeunix, params))
                .flatMap { apiResponseObservable ->
                    apiResponseObservable
                }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
