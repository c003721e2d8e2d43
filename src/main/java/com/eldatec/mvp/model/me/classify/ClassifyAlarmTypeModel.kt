/*
 * Requests the handling tag list from triggerDealTagService as an RxJava Observable, forwarding
 * username, x_token and timeunix unchanged. Its triggerDealTagM has the same body as the one in
 * AlarmHistroyTypeModel and ClassifyAlarmModifyModel.
 */
package com.eldatec.mvp.model.me.classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmTypeContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Because it is activity-scoped, one instance serves the whole activity component that injects it.
 */
@ActivityScope
class ClassifyAlarmTypeModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), ClassifyAlarmTypeContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun triggerDealTagM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<TriggerDealTagResponse>> {
        // Wrapping with just and flattening with flatMap leaves the emitted items and errors the
        // same as the service Observable's.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .triggerDealTagService(username, x_token, timeunix)
        ).flatMap { it }
    }
}
