/*
 * Loads a fee list for the overdue-device screen: deviceExpiredM passes the credentials and a
 * filter map to ApiService.deviceExpiredService and returns the result stream.
 */
package com.eldatec.mvp.model.equipfee

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equipfee.DeviceOverdueContract
import com.eldatec.mvp.model.entity.EquipFeeListResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class DeviceOverdueModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceOverdueContract.Model {
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    // The request uses the same service call as DeviceExpiredModel, so the result differs only by
    // the arguments passed in.
    override fun deviceExpiredM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<EquipFeeListResponse>> {
        // flatMap { it } flattens the wrapped Observable, so subscribers receive the service's
        // emissions and errors directly.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .deviceExpiredService(username, x_token, timeunix, params))
                .flatMap { it }
    }

}
