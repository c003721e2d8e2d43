/*
 * Forwards a device's upgrade result and an upgrade message to the server through ApiService. Each
 * reply comes back as an Observable of ApiResponse<String>. Both methods pass the caller's
 * username, x_token and timeunix unchanged, ahead of the request params. The result call also
 * passes an id.
 */
package com.eldatec.mvp.model.assets.c100b

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsUpgradeProcessContract

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsUpgradeProcessModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    AssetsUpgradeProcessContract.Model {
    /**
     * Set by injection after construction; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application
    /**
     * @description ：设备升级结果
     */
    override fun c100BUpgradeResultM(
        username: String,
        x_token: String,
        timeunix: String,
        id: String,
        params: Map<String, String>
    ): Observable<ApiResponse<String>> {
        // flatMap re-emits the service Observable, so any request error reaches the subscriber
        // unchanged.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .c100BUpgradeResultService(username,x_token,timeunix,id,params))
            .flatMap{ apiResponseObservable ->
                apiResponseObservable
            }
    }
    /**
     * @description ：设备升级消息推送
     */
    override fun c100BUpgradeEquipMsgM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<String>> {
        // The service method is called here at once, not when the returned Observable is
        // subscribed.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .c100BUpgradeEquipMsgService(username,x_token,timeunix,params))
            .flatMap{ apiResponseObservable ->
                apiResponseObservable
            }
    }
}
