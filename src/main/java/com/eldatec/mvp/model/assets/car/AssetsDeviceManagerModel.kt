/*
 * Reads and changes which devices are bound to an asset, identified by an asset type and id.
 * deviceBindStateM returns a list response of bind states, and deviceBindAssetM sends an unbinding
 * value and a binding value for the same asset in a single call. Each method obtains the
 * ApiService proxy from the repository manager and flattens the Observable it returns, so nothing
 * is cached between calls.
 */
package com.eldatec.mvp.model.assets.car

import android.annotation.SuppressLint
import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.AssetsDeviceManagerContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsDeviceManagerModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager) ,
        AssetsDeviceManagerContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * Suppresses lint's CheckResult warning; the resulting Observable goes back to the caller, who
     * owns subscribing and disposal.
     */
    @SuppressLint("CheckResult")
    override fun deviceBindStateM(username: String, x_token: String, timeunix: String, assettype: String,
                                  assetid: String): Observable<ApiListResponse<AssetsDeviceBindStateResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .deviceBindStateService(username, x_token, timeunix, assettype, assetid))
                .flatMap { apiResponseObservable ->
                    apiResponseObservable
                }

    }

    override fun deviceBindAssetM(username: String, x_token: String, timeunix: String, assettype: String,
                                  assetid: String, unbinding: String, binding: String): Observable<ApiResponse<Any>> {
        // The unbinding and binding strings are forwarded unchanged in one request, so any format
        // they follow is set by the caller and the service interface.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .deviceBindAssetService(username, x_token, timeunix, assettype, assetid, unbinding, binding))
                .flatMap { apiResponseObservable ->
                    apiResponseObservable
                }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
