/*
 * Gives the refrigerator detail presenter one request. assetsRefrigeratorInfoM gets ApiService
 * from the repository manager and calls coldRefrigeratorInfoService with the session values plus
 * asserttype and assertid. Observable.just followed by flatMap { it } re-emits whatever that
 * service Observable emits, errors included.
 */
package com.eldatec.mvp.model.assets.refrigerator.detail

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.refrigerator.detail.AssetsRefrigeratorDetailContract
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsRefrigeratorDetailModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsRefrigeratorDetailContract.Model {

    /**
     * Dagger fills both fields by field injection after construction, so neither can be read
     * inside the constructor.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun assetsRefrigeratorInfoM(username: String, x_token: String, timeunix: String, asserttype: Int, assertid: String): Observable<ApiListResponse<RefrigeratorDeviceDataShow>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorInfoService(username, x_token, timeunix, asserttype, assertid)).flatMap { it }
    }

    /**
     * Only delegates to BaseModel's teardown, and adds no cleanup of its own.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
