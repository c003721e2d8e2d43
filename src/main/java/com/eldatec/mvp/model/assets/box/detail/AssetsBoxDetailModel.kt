/*
 * Fetches the display data for one cold box, chosen by asset type and id, and returns the list
 * response as a stream. Each call obtains the API service from the repository manager and forwards
 * its arguments unchanged; no state is kept between calls.
 */
package com.eldatec.mvp.model.assets.box.detail

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.box.detail.AssetsBoxDetailContract
import com.eldatec.mvp.model.entity.BoxDeviceDataShow

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsBoxDetailModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsBoxDetailContract.Model {
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    // Unlike the bind-state lookup, which takes the asset type as a String, this call takes it as
    // an Int and hands it to the service as a number.
    override fun coldBoxInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            asserttype: Int,
            assertid: String
    ): Observable<ApiListResponse<BoxDeviceDataShow>> =
            Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                    .coldBoxInfoService(
                            username,
                            x_token,
                            timeunix,
                            asserttype,
                            assertid
                    )
            )
                    .flatMap { it }

    override fun onDestroy() {
        super.onDestroy()
    }
}
