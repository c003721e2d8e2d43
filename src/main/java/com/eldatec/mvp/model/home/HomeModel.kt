/*
 * Supplies the home fragment's data calls: balance, asset status, alarm history, alarm queries
 * with filter maps, and counts of expired devices and announcements. Every method follows one
 * pattern: it fetches ApiService from the repository manager, wraps the returned Observable in
 * Observable.just and flattens it with flatMap { it }, so callers subscribe to the service's
 * stream directly. Each call carries the username, x_token and timeunix trio first, and no state
 * is shared between methods.
 */
package com.eldatec.mvp.model.home

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.home.HomeContract
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.model.entity.HomeAssetStatusResponse
import com.eldatec.mvp.model.entity.HomeBalanceResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * FragmentScope ties one instance to the fragment component rather than to an activity.
 */
@FragmentScope
class HomeModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), HomeContract.Model {

    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    override fun balanceM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<HomeBalanceResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .indexBalanceService(username, x_token, timeunix))
                .flatMap { it }
    }

    override fun assetsStatusM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<HomeAssetStatusResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .indeAssetStatusService(username, x_token, timeunix))
                .flatMap { it }
    }

    // All fourteen arguments go to triggerhistoryService in the same order. page and itemsperpage
    // are forwarded as given, for example page 2 with itemsperpage 20, with no range check here.
    override fun alarmHistroyM(username: String, x_token: String, timeunix: String, alarmType: String, isHandled: String, actionType: String, mainSerial: String, recipient: String, reason: String, messageType: String, starttime: String, endtime: String, page: Int, itemsperpage: Int): Observable<ApiResponse<AlarmHistroyResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .triggerhistoryService(username, x_token, timeunix, alarmType, isHandled, actionType, mainSerial, recipient, reason, messageType, starttime, endtime, page, itemsperpage))
                .flatMap { it }
    }

    // Unlike advancedAlarmM, this returns a single NewClassifyAlarmResponse wrapped in
    // ApiResponse; both pass the params map through untouched.
    override fun advancedAlarmSessionM(username: String, x_token: String, timeunix: String, params: Map<String,String>): Observable<ApiResponse<NewClassifyAlarmResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .advancedAlarmSessionService(username, x_token, timeunix,params))
                .flatMap { it }

    }

    override fun advancedAlarmM(username: String, x_token: String, timeunix: String, params: Map<String,String>): Observable<ApiListResponse<ClassifyAlarmResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .advancedAlarmService(username, x_token, timeunix,params))
                .flatMap { it }
    }


    // The result is a bare Int wrapped in ApiResponse, not an entity.
    override fun expiredDevicesM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<Int>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .expiredDevicesService(username, x_token, timeunix))
                .flatMap { it }
    }

    // This has the same Int-valued shape as expiredDevicesM, from announcementService.
    override fun announcementM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<Int>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .announcementService(username, x_token, timeunix))
                .flatMap { it }
    }

    // This only defers to BaseModel's teardown; no extra resources are held here.
    override fun onDestroy() {
        super.onDestroy()
    }
}
