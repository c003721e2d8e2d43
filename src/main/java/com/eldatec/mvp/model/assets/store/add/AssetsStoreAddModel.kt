/*
 * Submits a new asset-store entry. The caller's credentials, timestamp and form fields pass
 * unchanged to ApiService.coldStoreAddService, and the reply comes back as ApiResponse<Any>, with
 * its payload typed only as Any.
 */
package com.eldatec.mvp.model.assets.store.add

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.store.add.AssetsStoreAddContract
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsStoreAddModel @Inject constructor(
    repositoryManager: IRepositoryManager
) : BaseModel(repositoryManager), AssetsStoreAddContract.Model {
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    override fun coldStoreAddM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        // params is handed over exactly as received, with no checks on its keys or values. The
        // just/flatMap pair unwraps the service Observable so that callers get the response stream
        // directly.
        return Observable
            .just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldStoreAddService(username, x_token, timeunix, params))
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
