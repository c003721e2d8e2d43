/*
 * Loads an alarm-session result as the model of an MVP screen. Filter values arrive as a string
 * map, which goes unchanged, together with username, x_token and timeunix, to the API service
 * obtained through the repository manager.
 */
package com.eldatec.mvp.model.me.new_classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmContract
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * 报警会话-MODEL
 */
@ActivityScope
class NewClassifyAlarmModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), NewClassifyAlarmContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun advancedAlarmSessionM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<NewClassifyAlarmResponse>> {
        // The service is fetched and its method called as soon as this runs. The nested Observable
        // is then flattened, so the caller subscribes to the service's response stream directly.
        return Observable.just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .advancedAlarmSessionService(username, x_token, timeunix, params))
                .flatMap<ApiResponse<NewClassifyAlarmResponse>> { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
