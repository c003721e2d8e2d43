/*
 * Loads the refrigerator asset data for its screen through one query call. That call forwards
 * username, x_token, timeunix and a parameter map filled by the caller to
 * ApiService.coldRefrigeratorService.
 */
package com.eldatec.mvp.model.assets.refrigerator

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract
import com.eldatec.mvp.model.entity.AssetsRefrigeratorResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsRefrigeratorModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    AssetsRefrigeratorContract.Model {
    override fun assetsRefrigeratorM(
        username: String,
        x_token: String,
        timeunix: String,
        params: MutableMap<String, String>
    ): Observable<ApiResponse<AssetsRefrigeratorResponse>> {
        // The map is typed MutableMap but is only passed along here. The just and flatMap pair
        // leaves the service's emissions as they are, so the caller controls threading and
        // subscription.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .coldRefrigeratorService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
