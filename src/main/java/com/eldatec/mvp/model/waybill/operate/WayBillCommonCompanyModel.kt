/*
 * Requests the commonly used companies for the company picker. The single method forwards the
 * credentials, a type string and the current organization id to ApiService and hands back the
 * response Observable. Each call builds a new request, since this model stores no results.
 */
package com.eldatec.mvp.model.waybill.operate

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillCommonCompanyContract
import com.eldatec.mvp.model.entity.WayBillCommonCompanyResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @description: [选择公司] 常用公司
 */
@ActivityScope
class WayBillCommonCompanyModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    WayBillCommonCompanyContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun wayBillCommonCompanyM(
        username: String,
        x_token: String,
        timeunix: String,
        type: String,
        currentOrginzeId: Int
    ): Observable<ApiResponse<WayBillCommonCompanyResponse>> {
        // The arguments are positional, so their order here must match the parameter order of
        // wayBillCommonCompanyService.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .wayBillCommonCompanyService(
                    username,
                    x_token,
                    timeunix,
                    type,
                    currentOrginzeId
                )
        ).flatMap { it }
    }

    /**
     * Only delegates to BaseModel's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
