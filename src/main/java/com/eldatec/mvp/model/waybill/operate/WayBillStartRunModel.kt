/*
 * Backs the waybill departure screen with two calls: one starts the run, and the other asks the
 * server for a start-run judgement, typed as StartRunJudgeResponse. Both take the same
 * credentials-plus-map arguments and wrap the service Observable the same way. This model enforces
 * no order between them, so the presenter decides when each is subscribed.
 */
package com.eldatec.mvp.model.waybill.operate

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillStartRunContract
import com.eldatec.mvp.model.entity.StartRunJudgeResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @description: 运单发车
 */
@ActivityScope
class WayBillStartRunModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    WayBillStartRunContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    /**
     * The departure form goes out as the params map unchanged, and the reply is read only as an
     * untyped ApiResponse.
     */
    override fun wayBillStartRunM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .wayBillStartRunService(username, x_token, timeunix, params)
        ).flatMap { it }
    }

    /**
     * Calls the same startRunJudgeService that AddWayBillModel uses, with the same arguments, and
     * each scoped model instance builds its own request.
     */
    override fun startRunJudgeM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<StartRunJudgeResponse>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .startRunJudgeService(username, x_token, timeunix, params)
        ).flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
