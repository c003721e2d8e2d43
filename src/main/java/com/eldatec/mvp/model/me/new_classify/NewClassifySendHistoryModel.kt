/*
 * Fetches a send history for one id, as the model of an MVP screen. The request method passes
 * username, x_token, timeunix, the id and a map of extra values to the API service from the
 * repository manager and returns the list-response stream.
 */
package com.eldatec.mvp.model.me.new_classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.new_classify.NewClassifySendHistoryContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * 发送历史-MODEL
 */
@ActivityScope
class NewClassifySendHistoryModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), NewClassifySendHistoryContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application


    override fun classifyAlarmSendHistoryM(username: String, x_token: String, timeunix: String, id: Int, params: Map<String, String>): Observable<ApiListResponse<ClassifyAlarmResponse>> {
        // Wrapping the service Observable in just and flattening it with an identity flatMap
        // leaves the caller one stream of list responses, with the service's errors passed
        // straight through.
        return Observable.just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .classifyAlarmSendHistoryService(username, x_token, timeunix, id, params))
                .flatMap<ApiListResponse<ClassifyAlarmResponse>> { apiResponseObservable -> apiResponseObservable }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
