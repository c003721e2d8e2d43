/*
 * Asks the server for the bind state of one asset, identified by its type and id, and returns the
 * list response as a stream. The model keeps no state between calls: each call obtains the API
 * service from the repository manager and passes the user name, token, timestamp, asset type and
 * asset id straight through.
 */
package com.eldatec.mvp.model.assets.box.bind

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindChooseContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsBoxBindChooseModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsBoxBindChooseContract.Model {
    // Filled by field injection from the activity component; because it is lateinit, reading it
    // before injection has run throws.
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun deviceBindStateM(
            username: String,
            x_token: String,
            timeunix: String,
            assettype: String,
            assetid: String
    ): Observable<ApiListResponse<AssetsDeviceBindStateResponse>> =
            Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                    .deviceBindStateService(
                            username,
                            x_token,
                            timeunix,
                            assettype,
                            assetid
                    )
            )
                    .flatMap { it }

    override fun onDestroy() {
        super.onDestroy()
    }
}
