/*
 * Runs the advanced alarm query as an RxJava Observable. advancedAlarmM forwards the credentials
 * and a string map, params, to advancedAlarmService. It returns that call's
 * ApiListResponse<ClassifyAlarmResponse> stream for the presenter to subscribe to.
 */
package com.eldatec.mvp.model.me.classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class ClassifyAlarmModel
@Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), ClassifyAlarmContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    // params is passed on as given; this method neither checks nor alters its keys and values.
    override fun advancedAlarmM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiListResponse<ClassifyAlarmResponse>> {
        // The service method is called at once; flatMap then relays whatever its Observable emits
        // once the returned Observable is subscribed.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .advancedAlarmService(username, x_token, timeunix,params)
        ).flatMap { it }
    }
}
