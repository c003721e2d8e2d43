/*
 * Offers two server calls for cold box binding: coldBoxDeviceInfoM looks up device information by
 * a main serial, and coldBoxBindM sends a binding for an asset together with a request body. Both
 * fetch the API service from the repository manager and forward their arguments unchanged. Nothing
 * is stored between calls, so the caller must carry any lookup result into the later bind.
 */
package com.eldatec.mvp.model.assets.box.bind

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindContract
import com.eldatec.mvp.model.entity.ColdBoxDeviceInfoResponse

import io.reactivex.Observable

import javax.inject.Inject

import okhttp3.RequestBody

@ActivityScope
class AssetsBoxBindModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsBoxBindContract.Model {
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    // As in the other models, the service stream is wrapped by Observable.just and flattened, so
    // subscribers get the list response directly.
    override fun coldBoxDeviceInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            mainserial: String
    ): Observable<ApiListResponse<ColdBoxDeviceInfoResponse>> =
            Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                    .coldBoxDeviceInfoService(
                            username,
                            x_token,
                            timeunix,
                            mainserial
                    )
            )
                    .flatMap { it }

    // The info body arrives as a ready-made RequestBody, so its content type and encoding are set
    // by whoever builds it, not here.
    override fun coldBoxBindM(
            username: String,
            x_token: String,
            timeunix: String,
            assetid: String,
            mainserial: String,
            info: RequestBody
    ): Observable<ApiResponse<Any>> =
            Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                    .coldBoxBindService(
                            username,
                            x_token,
                            timeunix,
                            assetid,
                            mainserial,
                            info
                    )
            )
                    .flatMap { it }

    override fun onDestroy() {
        super.onDestroy()
    }
}
