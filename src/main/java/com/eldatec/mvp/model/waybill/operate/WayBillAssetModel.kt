/*
 * Loads the assets a user can pick for a waybill, filtered by asset type and organization id. One
 * method hands these values to ApiService and returns the list response as an Observable for the
 * presenter to subscribe to.
 */
package com.eldatec.mvp.model.waybill.operate

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillAssetContract
import com.eldatec.mvp.model.entity.WayBillAssetseResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @description: 选择资产
 */
@ActivityScope
class WayBillAssetModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    WayBillAssetContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    /**
     * assetType and organizationId are forwarded as they are, so a zero or negative id is not
     * caught here.
     */
    override fun wayBillAssetsM(
        username: String,
        x_token: String,
        timeunix: String,
        assetType: Int,
        organizationId: Int
    ): Observable<ApiListResponse<WayBillAssetseResponse>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .wayBillAssetsService(username, x_token, timeunix, assetType, organizationId)
        ).flatMap { it }
    }

    /**
     * Adds nothing beyond BaseModel's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
