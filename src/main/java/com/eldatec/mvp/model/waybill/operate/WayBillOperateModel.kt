/*
 * Sends the pickup step of waybill operations. The presenter passes the filled-in form as a string
 * map, and this model forwards it with the credentials to ApiService. The returned Observable
 * emits an untyped ApiResponse.
 */
package com.eldatec.mvp.model.waybill.operate

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillOperateContract

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @description: 运单运营: 揽件
 */
@ActivityScope
class WayBillOperateModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    WayBillOperateContract.Model {

    /**
     * Set by field injection after the constructor runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun wayBillReceiveM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .wayBillReceiveService(username, x_token, timeunix, params)
        ).flatMap { it }
    }

    /**
     * Adds nothing beyond BaseModel's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
