/*
 * Supplies one call that asks the server whether the C100B recovery function is available. It gets
 * ApiService from the repository manager and returns that endpoint's Observable flattened, with
 * the Boolean wrapped in ApiResponse. No state is held between calls.
 */
package com.eldatec.mvp.model.assets.c100b

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsBlueFunChooseContract

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsBlueFunChooseModel @Inject constructor(repositoryManager: IRepositoryManager)
    : BaseModel(repositoryManager), AssetsBlueFunChooseContract.Model {
    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mGson: Gson

    /**
     * 获取按钮的可用状态
     */
    override fun c100BRecoveryAvailableM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<Boolean>> {
        // Wrapping with just and then flatMap { it } yields the service's own emissions and errors
        // unchanged.
        return Observable
                .just(
                    mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                            .c100BRecoveryAvailableService(username, x_token, timeunix)
                )
                .flatMap { it }
    }
}
