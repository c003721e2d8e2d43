/*
 * Loads the surrounding assets, and the detail of one asset point, for a fragment-scoped resource
 * screen. Both methods fetch the ApiService from the repository manager and pass the username,
 * token and timestamp ahead of any query values. Each returns the service's Observable, flattened
 * through Observable.just and flatMap.
 */
package com.eldatec.mvp.model.resource

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.resource.ResourceContract
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import com.eldatec.mvp.model.entity.ResourceResponse

import io.reactivex.Observable

import javax.inject.Inject

@FragmentScope
class ResourceModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ResourceContract.Model {

    @Inject lateinit var mApplication: Application

    @Inject lateinit var mGson: Gson

    // Only these three credential values are passed to the service, and the result arrives as a
    // list response.
    override fun resourceM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<ResourceResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .aroundAssetService(username, x_token, timeunix))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun resourcePointDetailM(
        username: String,
        x_token: String,
        timeunix: String,
        assettype: String,
        assetid: String,
        time: String
    ): Observable<ApiResponse<ResourcePointDetailResponse>> {
        // The endpoint method is called eagerly when this method runs. The flatMap subscribes to
        // its Observable, so that call's emissions and errors reach the caller only after the
        // caller subscribes.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .aroundAssetPointDetailService(
                username,
                x_token,
                timeunix,
                assettype,
                assetid,
                time
            ))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
