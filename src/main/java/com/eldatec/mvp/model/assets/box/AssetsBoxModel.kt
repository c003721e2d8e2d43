/*
 * Model for an asset box screen with one call, assetsBoxM. It forwards the user name, token, Unix
 * time string and parameter map to the coldBoxService endpoint of ApiService. It returns that
 * endpoint's Observable of ApiResponse wrapping AssetsBoxResponse.
 */
package com.eldatec.mvp.model.assets.box

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.AssetsBoxContract
import com.eldatec.mvp.model.entity.AssetsBoxResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsBoxModel  @Inject constructor(repositoryManager: IRepositoryManager, ) :
    BaseModel(repositoryManager), AssetsBoxContract.Model{

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun assetsBoxM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<AssetsBoxResponse>> {
        // The Retrofit service is obtained and the call built immediately; flatMap unwraps the
        // nested Observable so subscribers receive the response directly.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).coldBoxService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }
}
