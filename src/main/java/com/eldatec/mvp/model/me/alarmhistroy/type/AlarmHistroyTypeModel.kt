/*
 * Requests the handling tag list from triggerDealTagService as an RxJava Observable.
 * triggerDealTagM forwards username, x_token and timeunix unchanged and hands the
 * ApiListResponse<TriggerDealTagResponse> stream back to the caller.
 */
package com.eldatec.mvp.model.me.alarmhistroy.type

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.alarmhistroy.type.AlarmHistroyTypeContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AlarmHistroyTypeModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AlarmHistroyTypeContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * This adds no cleanup of its own; only BaseModel's onDestroy runs.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun triggerDealTagM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<TriggerDealTagResponse>> {
        // Errors from the inner service Observable reach the subscriber unchanged through flatMap.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .triggerDealTagService(username, x_token, timeunix)
        ).flatMap { it }
    }

}
