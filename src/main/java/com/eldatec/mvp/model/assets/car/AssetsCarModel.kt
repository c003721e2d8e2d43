/*
 * Provides the network side of an asset car screen, offering a listing that takes a parameter map
 * and a deletion that takes one id. Each method fetches the ApiService Retrofit proxy from the
 * repository manager and returns that proxy's Observable. They keep no state between calls, so a
 * presenter can call them in any order.
 */
package com.eldatec.mvp.model.assets.car

import android.annotation.SuppressLint
import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.AssetsCarContract
import com.eldatec.mvp.model.entity.AssetsCarResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsCarModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager) ,
        AssetsCarContract.Model {

    /**
     * Field-injected after construction; being lateinit, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    @SuppressLint("CheckResult")
    override fun assetsCarM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
    ): Observable<ApiResponse<AssetsCarResponse>> {
        // The service method runs when assetsCarM is called, not on subscription; just wraps the
        // Observable it returns, and flatMap re-emits that inner stream, so subscribers get
        // exactly the responses and errors the service Observable produces.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldCarService(username, x_token, timeunix, params))
                .flatMap { apiResponseObservable ->
                    apiResponseObservable
                }

    }

    override fun coldCarDeleteM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<Any>> {
        // Same wrap-and-flatten as assetsCarM; the Int id is passed through unchanged, so its
        // range is left to the caller and the service.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .coldCarDeleteService(username, x_token, timeunix, id))
            .flatMap { apiResponseObservable ->
                apiResponseObservable
            }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
