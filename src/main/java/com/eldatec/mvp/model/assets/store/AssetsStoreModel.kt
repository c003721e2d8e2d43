/*
 * Fetches asset-store data by passing the caller's username, token, timestamp and query map to the
 * ApiService cold store endpoint, and returns the reply as an Observable. The presenter side of
 * AssetsStoreContract subscribes to that stream. This class keeps no state between calls.
 */
package com.eldatec.mvp.model.assets.store

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.store.AssetsStoreContract
import com.eldatec.mvp.model.entity.AssetsStoreResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsStoreModel @Inject constructor(
    repositoryManager: IRepositoryManager
) : BaseModel(repositoryManager), AssetsStoreContract.Model {
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    override fun assetsStoreM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<AssetsStoreResponse>> {
        // Observable.just builds the service's request Observable as soon as this method runs;
        // flatMap { it } subscribes to that inner stream only when the returned one is subscribed.
        return Observable
            .just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldStoreService(username, x_token, timeunix, params))
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
