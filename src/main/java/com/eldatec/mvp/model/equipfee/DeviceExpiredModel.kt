/*
 * Loads the expired-device fee list: deviceExpiredM forwards the credentials and a filter map to
 * ApiService and returns its response stream unchanged.
 */
package com.eldatec.mvp.model.equipfee

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equipfee.DeviceExpiredContract
import com.eldatec.mvp.model.entity.EquipFeeListResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * ActivityScope gives one instance per activity component; no request state is stored on it.
 */
@ActivityScope
class DeviceExpiredModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceExpiredContract.Model {
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    // params is passed through as given, with no keys added or removed here.
    override fun deviceExpiredM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<EquipFeeListResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .deviceExpiredService(username, x_token, timeunix, params))
                .flatMap { it }
    }

}
