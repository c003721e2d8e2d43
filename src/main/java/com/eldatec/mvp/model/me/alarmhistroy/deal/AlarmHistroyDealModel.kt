/*
 * Backs the alarm-handling screen with two server calls made through the repository manager's
 * ApiService. One fetches the list of handling tags, the other submits how one alarm record was
 * handled; both return the service's stream unchanged, so each request runs on subscription. Tags
 * arrive as an ApiListResponse, and the submit result carries an untyped Any payload.
 */
package com.eldatec.mvp.model.me.alarmhistroy.deal

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.alarmhistroy.deal.AlarmHistroyDealContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import io.reactivex.Observable
import javax.inject.Inject

/**
 * [AlarmHistroyDealModel]是一个实现了[AlarmHistroyDealContract.Model]接口的Model，
 * 它主要用于进行数据处理如从服务器获取数据、存储数据和缓存数据等操作
 */
@ActivityScope
class AlarmHistroyDealModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AlarmHistroyDealContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * 触发器处理标记：获取接口实体
     */
    override fun triggerDealTagM(username: String, x_token: String, timeunix: String): Observable<ApiListResponse<TriggerDealTagResponse>> {
        // Only the credentials and timeunix are sent, so the tag list does not depend on any
        // particular record.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).triggerDealTagService(username, x_token, timeunix)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    /**
     * 处理触发器记录：获取接口实体
     */
    override fun triggerHistoryDealM(username: String, x_token: String, timeunix: String, id: Int, dealinfo: String, remark: String, solution: String): Observable<ApiResponse<Any>> {
        // The record id is the only Int argument; dealinfo, remark and solution are forwarded as
        // given, with no empty-string check here.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).triggerHistoryDealService(username, x_token, timeunix, id, dealinfo, remark, solution)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
