/*
 * Fetches one waybill's details and the devices on it, each through its own ApiService call. Both
 * methods take the same username, x_token and timeunix values plus the waybill id. Their streams
 * are independent, so the presenter may subscribe to them in either order or together.
 */
package com.eldatec.mvp.model.waybill.detail

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.detail.WayBillInfoContract
import com.eldatec.mvp.model.entity.WayBillDeviceInfoResponse
import com.eldatec.mvp.model.entity.WayBillInfoResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @description: 运单详情
 */
@ActivityScope
class WayBillInfoModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    WayBillInfoContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application


    override fun wayBillInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        waybillId: Int
    ): Observable<ApiResponse<WayBillInfoResponse>> {
        // The service method runs inside this call, so its Observable exists before just wraps it.
        // flatMap with the identity lambda unwraps Observable<Observable<T>> back to
        // Observable<T>, and Retrofit sends the request only when that stream is subscribed.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .wayBillInfoService(username, x_token, timeunix, waybillId)).flatMap { it }
    }

    /**
     * Returns ApiListResponse rather than ApiResponse, so the device records come in the
     * list-shaped wrapper.
     */
    override fun wayBillInfoDeviceM(
        username: String,
        x_token: String,
        timeunix: String,
        waybillid: Int
    ): Observable<ApiListResponse<WayBillDeviceInfoResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .wayBillInfoDeviceService(username, x_token, timeunix, waybillid)).flatMap { it }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
