/*
 * Loads the list of usual alarm solutions as an RxJava stream. alarmSolutionM takes the caller's
 * username, x_token and timeunix and passes them in that order to alarmSolutionService. It returns
 * an Observable of ApiListResponse<AlarmUsusllySolutionResponse> for the presenter to subscribe
 * to.
 */
package com.eldatec.mvp.model.me.alarmhistroy.solution

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.alarmhistroy.solution.AlarmUsusllySolutionContract
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AlarmUsusllySolutionModel
@Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), AlarmUsusllySolutionContract.Model {
    @Inject
    lateinit var mGson: Gson
    // Like mGson, this is set by field injection after the constructor runs, so it cannot be used
    // inside the constructor.
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun alarmSolutionM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<AlarmUsusllySolutionResponse>> {
        // just wraps the service Observable and flatMap flattens it, so subscribers receive its
        // items directly rather than a nested Observable.
        return Observable.just(
            mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .alarmSolutionService(username, x_token, timeunix)
        ).flatMap { it }
    }
}
