/*
 * Supplies a single print preview through three remote reads: a header rule detail by id, preview
 * readings for a channel and time range, and max/min values for a channel. Each method obtains the
 * ApiService from the repository manager and calls the matching endpoint with the username, token
 * and timestamp first. It then returns that call's Observable flattened, so its emissions and
 * errors reach the caller only on subscription.
 */
package com.eldatec.mvp.model.print.single

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.single.SinglePrintPreviewContract
import com.eldatec.mvp.model.entity.SensorMaxAndMinResponse
import com.eldatec.mvp.model.entity.SensorPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class SinglePrintPreviewModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), SinglePrintPreviewContract.Model {

    // Set by field injection after the constructor runs, so reading it earlier throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var mApplication: Application

    @Inject lateinit var mGson: Gson

    override fun printHeadRuleDetailM(username: String, x_token: String, timeunix: String, id: Int): Observable<ApiResponse<SpoTableHeaderItemResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .printHeadRuleDetailService(username, x_token, timeunix, id))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    // Every argument, including the trigger thresholds and the humidity flag, goes to the service
    // unchanged and in the same order. Unlike the other two methods, the result type here is not
    // wrapped in ApiResponse.
    override fun sensorPreviewM(username: String, x_token: String, timeunix: String, channel_id: String, start: String, end: String, interval: String, order: String, minTriggerT: String, maxTriggerT: String, havehumidity: Int): Observable<SensorPreviewResponse> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .sensorPreviewService(username, x_token, timeunix, channel_id, start, end, interval, order, minTriggerT, maxTriggerT, havehumidity))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun sensorMaxAndMinM(username: String, x_token: String, timeunix: String, channel_id: String, start: String, end: String, interval: String, property: String, selectType: String): Observable<SensorMaxAndMinResponse> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .sensorMaxAndMinService(username, x_token, timeunix, channel_id, start, end, interval, property, selectType))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    // Only delegates to BaseModel's teardown.
    override fun onDestroy() {
        super.onDestroy()

    }
}
