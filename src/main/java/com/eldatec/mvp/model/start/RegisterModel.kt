/*
 * Supplies the registration screen's single network call. It sends a target url and a map of
 * string parameters to the Retrofit ApiService and returns the response stream with an untyped
 * body.
 */
package com.eldatec.mvp.model.start

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.start.RegisterContract
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class RegisterModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    RegisterContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun registerM(
        url: String,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        // The service Observable is created at call time and flattened by flatMap, so subscribers
        // receive its items and errors directly.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .registerService(url, params))
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
