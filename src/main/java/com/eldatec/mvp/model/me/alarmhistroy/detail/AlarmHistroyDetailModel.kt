/*
 * Fetches one alarm history record by id as an RxJava Observable. The presenter calls
 * alarmHistroyInfoM and subscribes to the result. Username, x_token and timeunix go unchanged to
 * triggerHistoryInfoService together with id, and the record arrives as an
 * ApiResponse<AlarmHistroyList>.
 */
package com.eldatec.mvp.model.me.alarmhistroy.detail

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.alarmhistroy.datail.AlarmHistroyDetailContract
import com.eldatec.mvp.model.entity.AlarmHistroyList

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AlarmHistroyDetailModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AlarmHistroyDetailContract.Model {
    /**
     * This is set by field injection after the constructor runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The service Observable is built when this method runs; flatMap then passes on its items and
     * errors once the result is subscribed.
     */
    override fun alarmHistroyInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<AlarmHistroyList>> =
        Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .triggerHistoryInfoService(username, x_token, timeunix, id)
        ).flatMap { it }


}
