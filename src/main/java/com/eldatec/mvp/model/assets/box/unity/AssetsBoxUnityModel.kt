/*
 * Supplies network calls for scanning and unbinding cold boxes. Both methods get ApiService from
 * the repository manager and return that endpoint's Observable flattened, forwarding the three
 * auth arguments and the asset values unchanged. No state is kept between calls, so a presenter
 * can read the bind state first and then unbind, or make either call alone.
 */
package com.eldatec.mvp.model.assets.box.unity

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.unity.AssetsBoxUnityContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsBoxUnityModel @Inject constructor(repositoryManager: IRepositoryManager)
    : BaseModel(repositoryManager), AssetsBoxUnityContract.Model {
    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mGson: Gson

    /**
     * 扫码 材质合码 取设备绑定状态信息
     */
    override fun deviceBindStateM(
        username: String,
        x_token: String,
        timeunix: String,
        assettype: String,
        assetid: String
    ): Observable<ApiListResponse<AssetsDeviceBindStateResponse>> {
        // The service Observable is wrapped and flattened, so emissions and errors pass through
        // untouched. assettype and assetid are not checked here, so blank values still reach the
        // request.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .deviceBindStateService(username, x_token, timeunix, assettype, assetid)
        )
            .flatMap { it }
    }

    /**
     * 冷链厢解绑
     */
    override fun coldBoxUnBindM(
        username: String,
        x_token: String,
        timeunix: String,
        assetid: String,
        mainserial: String
    ): Observable<ApiResponse<Any>> {
        // assetid and mainserial go out in this order after the auth arguments. The reply body is
        // Any, so success must be judged from the ApiResponse fields.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .coldBoxUnBindService(username, x_token, timeunix, assetid, mainserial)
        )
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
