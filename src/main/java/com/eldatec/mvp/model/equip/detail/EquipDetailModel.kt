/*
 * Fetches one device's details: deviceInfoM gets ApiService from the repository manager and
 * returns the service's list-shaped response stream. Nothing is cached here, so each call issues
 * its own request.
 */
package com.eldatec.mvp.model.equip.detail

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.equip.detail.EquipDetailContract
import com.eldatec.mvp.model.entity.DeviceInfoResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class EquipDetailModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), EquipDetailContract.Model {

    // Field-injected after construction; reading either lateinit field before injection throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    // assettype and assetid are passed to deviceInfoService unchanged, with no checks in this
    // layer.
    override fun deviceInfoM(username: String, x_token: String, timeunix: String, assettype: String, assetid: String): Observable<ApiListResponse<DeviceInfoResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .deviceInfoService(username, x_token, timeunix, assettype, assetid))
                .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
