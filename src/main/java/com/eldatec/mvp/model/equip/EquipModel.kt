/*
 * Model for the equipment screen, created per fragment scope, that sends device list and device
 * delete requests. Each call gets the ApiService proxy from the repository manager and returns
 * that request's ApiResponse stream. User name, token and Unix time are passed through unchanged.
 */
package com.eldatec.mvp.model.equip

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equip.EquipContract
import com.eldatec.mvp.model.entity.DeviceResponse

import io.reactivex.Observable

import javax.inject.Inject

@FragmentScope
class EquipModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), EquipContract.Model {
    @Inject
    lateinit var mApplication:Application
    @Inject
    lateinit var mGson:Gson
    override fun deviceM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<DeviceResponse>> {
        // The service Observable is built as soon as this is called. just plus flatMap then
        // returns it, so subscribers see its items and errors unchanged.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .deviceService(username,x_token,timeunix,params)).flatMap { apiResponseObservable ->apiResponseObservable }
    }

    override fun deleteDeviceM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<Any>> {
        // Same wrapping as deviceM, with the device id as the only extra argument.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .deleteDeviceService(username,x_token,timeunix,id)).flatMap { apiResponseObservable ->apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
