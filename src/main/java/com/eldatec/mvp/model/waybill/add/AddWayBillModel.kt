/*
 * Supplies the two network calls behind adding a waybill: submitting the waybill form and a
 * start-run judgement request. Each method wraps one ApiService call in an Observable for the
 * presenter to subscribe to. The methods share no state, and this model sets no order between
 * them.
 */
package com.eldatec.mvp.model.waybill.add

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.add.AddWayBillContract
import com.eldatec.mvp.model.entity.StartRunJudgeResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @description: 添加运单
 */
@ActivityScope
class AddWayBillModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    AddWayBillContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    /**
     * The params map carries the form fields, whose keys and values go to the service unchanged.
     * The untyped ApiResponse<Any> leaves reading the payload to the caller.
     */
    override fun wayBillM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<Any>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .wayBillService(username, x_token, timeunix, params)).flatMap { it }
    }

    /**
     * Typed as StartRunJudgeResponse, unlike the untyped submit call above, so the caller receives
     * the parsed judgement.
     */
    override fun startRunJudgeM(
        username: String, x_token: String, timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<StartRunJudgeResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .startRunJudgeService(username, x_token, timeunix, params)).flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
