/*
 * Submits a new cold box to the server and returns the reply as a stream. No state is kept: each
 * call fetches the API service from the repository manager and forwards the credentials, the
 * timestamp and the params map in the order the service method takes them.
 */
package com.eldatec.mvp.model.assets.box.add

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.add.AssetsBoxAddContract

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsBoxAddModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsBoxAddContract.Model {
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    // Observable.just wraps the stream the service returns, and flatMap { it } unwraps it again,
    // so subscribers receive the ApiResponse itself rather than a stream of streams.
    override fun coldBoxAddM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
    ): Observable<ApiResponse<Any>> =
            Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                    .coldBoxAddService(
                            username,
                            x_token,
                            timeunix,
                            params
                    )
            )
                    .flatMap { it }

    override fun onDestroy() {
        super.onDestroy()
    }
}
