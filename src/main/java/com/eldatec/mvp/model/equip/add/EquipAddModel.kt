/*
 * Sends an add-device request: addDeviceM looks up ApiService through the repository manager and
 * returns its response stream to the caller. No state is kept between calls, so each call builds a
 * new request from its arguments.
 */
package com.eldatec.mvp.model.equip.add

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equip.add.EquipAddContract

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class EquipAddModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), EquipAddContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun addDeviceM(username: String, x_token: String, timeunix: String, devicemac: String, devicename: String, organizeid: Int): Observable<ApiResponse<Any>> {
        // Observable.just wraps the service's Observable and flatMap { it } unwraps it again, so
        // subscribers get the service's response or error directly.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .addDeviceService(username, x_token, timeunix, devicemac, devicename, organizeid))
                .flatMap{it}


    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
