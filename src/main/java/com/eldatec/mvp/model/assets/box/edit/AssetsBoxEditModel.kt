/*
 * Supplies network calls for a cold-box edit screen. Each method looks up ApiService through the
 * injected repository manager, calls one endpoint, and returns that call's Observable flattened,
 * passing username, x_token and timeunix through unchanged. No result is cached and no state is
 * shared between calls, so they can be made in any order, and any error reaches the caller's
 * subscriber.
 */
package com.eldatec.mvp.model.assets.box.edit

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.edit.AssetsBoxEditContract
import com.eldatec.mvp.model.entity.ColdBoxEditResponse
import com.eldatec.mvp.model.entity.OrganizeResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsBoxEditModel @Inject constructor(repositoryManager: IRepositoryManager)
    : BaseModel(repositoryManager), AssetsBoxEditContract.Model {
    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mGson: Gson

    /**
     * 获取物资的冷链厢详情
     */
    override fun coldBoxEditInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<ColdBoxEditResponse>> {
        // Observable.just wraps the Observable the service returns, and flatMap { it } unwraps it,
        // so the result emits exactly what the service emits. The service lookup and the method
        // call run as soon as this method is called. The HTTP request itself waits for a
        // subscriber.
        return Observable.just(mRepositoryManager
                .obtainRetrofitService<ApiService>(ApiService::class.java)
                .coldBoxEditInfoService(
                    username, x_token, timeunix, id
                ))
                .flatMap { it }
    }

    /**
     * 获取科室
     */
    override fun organizeM(username: String, x_token: String, timeunix: String): Observable<ApiListResponse<OrganizeResponse>> {
        // The same wrap-and-flatten pattern, with no id, so the whole list response comes back as
        // the service returns it.
        return Observable
                .just(
                    mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                            .organizeService(username, x_token, timeunix)
                )
                .flatMap { it }
    }

    /**
     * 修改冷链箱信息
     */
    override fun coldBoxEditPutM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        // id and params are forwarded as given. An empty map still makes a request, and with a
        // body typed as Any, the caller must inspect the result.
        return Observable.just(mRepositoryManager
                .obtainRetrofitService<ApiService>(ApiService::class.java)
                .coldBoxEditPutService(
                    username,
                    x_token,
                    timeunix,
                    id,
                    params
                ))
                .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
