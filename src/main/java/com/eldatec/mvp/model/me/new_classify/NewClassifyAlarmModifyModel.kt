/*
 * Serves a history-alarm handling screen with three API calls: a list of handling tags, the
 * handling details for one id, and the submission of a handling record. Each method gets the API
 * service from the repository manager and forwards username, x_token and timeunix plus its own
 * arguments. It then flattens the returned stream. The methods share no state, and the code
 * imposes no order among them.
 */
package com.eldatec.mvp.model.me.new_classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmModifyContract
import com.eldatec.mvp.model.entity.HandleInfoResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * 历史报警处理-MODEL
 */
@ActivityScope
class NewClassifyAlarmModifyModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), NewClassifyAlarmModifyContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application


    // Takes only username, x_token and timeunix, so no filter reaches the service for this list.
    override fun triggerDealTagM(username: String, x_token: String, timeunix: String): Observable<ApiListResponse<TriggerDealTagResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .triggerDealTagService(username, x_token, timeunix))
                .flatMap<ApiListResponse<TriggerDealTagResponse>> { apiResponseObservable -> apiResponseObservable }
    }

    // The id selects the record whose handling details come back inside a single ApiResponse.
    override fun handleInfoSessionM(username: String, x_token: String, timeunix: String, id: Int): Observable<ApiResponse<HandleInfoResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .handleInfoSessionService(username, x_token, timeunix, id))
                .flatMap<ApiResponse<HandleInfoResponse>> { apiResponseObservable -> apiResponseObservable }
    }

    // All ten values reach the service in the order they arrive. The reply carries only a String
    // payload, not an updated record.
    override fun advancedAlarmSessionHandleM(username: String, x_token: String, timeunix: String, id: Int, reason: String, remark: String, solution: String, handledBy: String, handledTime: String, sync: Int): Observable<ApiResponse<String>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .advancedAlarmSessionHandleService(username, x_token, timeunix, id, reason, remark, solution, handledBy, handledTime, sync))
                .flatMap<ApiResponse<String>> { apiResponseObservable -> apiResponseObservable }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
