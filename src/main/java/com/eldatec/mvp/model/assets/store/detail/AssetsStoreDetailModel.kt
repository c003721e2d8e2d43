/*
 * Loads the device detail list for one asset, chosen by asserttype and assertid, from
 * ApiService.coldStoreInfoService and returns it as an Observable of
 * ApiListResponse<AssetsStoreDeviceDataShow>. Like the other store models, it only forwards
 * arguments and adds no caching, retry or scheduler, so the subscriber decides which thread the
 * work runs on.
 */
package com.eldatec.mvp.model.assets.store.detail

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.store.detail.AssetsStoreDetailContract
import com.eldatec.mvp.model.entity.AssetsStoreDeviceDataShow
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsStoreDetailModel @Inject constructor(
    repositoryManager: IRepositoryManager
) : BaseModel(repositoryManager), AssetsStoreDetailContract.Model {
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    override fun coldStoreInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        asserttype: Int,
        assertid: String
    ): Observable<ApiListResponse<AssetsStoreDeviceDataShow>> {
        // The request Observable is created right away; wrapping it in just and flatMap only
        // delays subscribing to it until the caller subscribes.
        return Observable
            .just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldStoreInfoService(username, x_token, timeunix,asserttype, assertid))
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
