/*
 * Loads the device data shown for one asset. coldCarInfoM forwards the asset type as an Int and
 * the asset id as a String to the ApiService and returns a list response of DeviceDataShow items.
 */
package com.eldatec.mvp.model.assets.car.detail

import android.annotation.SuppressLint
import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.car.detail.AssetsCarDetailContract
import com.eldatec.mvp.model.entity.DeviceDataShow

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Scoped per activity component, so one instance serves every injection within that activity.
 */
@ActivityScope
class AssetsCarDetailModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager) ,
    AssetsCarDetailContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    @SuppressLint("CheckResult")
    override fun coldCarInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        asserttype: Int,
        assertid: String
    ): Observable<ApiListResponse<DeviceDataShow>> {

        // The service call runs as soon as coldCarInfoM is invoked, and its Observable is then
        // flattened into the returned one.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldCarInfoService(username, x_token, timeunix, asserttype, assertid))
            .flatMap { apiResponseObservable ->
                apiResponseObservable
            }

    }

    /**
     * Adds nothing to BaseModel's teardown, which runs unchanged.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
