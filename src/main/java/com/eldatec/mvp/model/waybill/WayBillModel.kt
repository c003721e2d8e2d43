/*
 * Builds the request stream for a paged waybill list. It gets the ApiService implementation from
 * the repository manager and hands it the caller's credentials, paging values and filter map. The
 * presenter subscribes to the returned Observable, and nothing here retries, caches or inspects
 * the response.
 */
package com.eldatec.mvp.model.waybill

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.WayBillContract
import com.eldatec.mvp.model.entity.WayBillResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class WayBillModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), WayBillContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application


    /**
     * page and itemsperpage are forwarded without checks, so a page of 0 or a negative size
     * reaches the service as given.
     */
    override fun wayBillM(
        username: String,
        x_token: String,
        timeunix: String,
        page: Int,
        itemsperpage: Int,
        params: Map<String, String>
    ): Observable<ApiResponse<WayBillResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .wayBillService(username, x_token, timeunix, page, itemsperpage, params)).flatMap { it }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
