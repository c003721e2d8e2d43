/*
 * Loads the home screen's data, one request per public method. Each method gets an Observable from
 * the Model, runs the request on the IO scheduler, retries once with no delay, delivers results on
 * the main thread and ties the subscription to the View's lifecycle. A status of "1" passes the
 * payload to that request's success callback on the View; any other status shows the server
 * message. Errors go first to the shared RxErrorHandler and then to that request's failure
 * callback. The methods share no mutable state and may be called in any order.
 */
package com.eldatec.mvp.presenter.home

import android.app.Application

import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.home.HomeContract
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.model.entity.HomeAssetStatusResponse
import com.eldatec.mvp.model.entity.HomeBalanceResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse
import com.eldatec.utils.HttpUtils
import com.eldatec.utils.LogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * Dagger creates one presenter per fragment-scoped component and injects the Model and View
 * through the constructor.
 */
@FragmentScope
class HomePresenter @Inject constructor(model: HomeContract.Model, rootView: HomeContract.View) : BasePresenter<HomeContract.Model, HomeContract.View>(model, rootView) {

    /**
     * Set by Dagger member injection after construction, so it is only ready once injection has
     * run. Reading it earlier throws UninitializedPropertyAccessException. Each subscriber below
     * passes it to ErrorHandleSubscriber.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    /**
     * Injected like the other lateinit fields.
     */
    @Inject
    lateinit var mApplication: Application

    /**
     * Injected like the other lateinit fields.
     */
    @Inject
    lateinit var mImageLoader: ImageLoader

    /**
     * Injected like the other lateinit fields.
     */
    @Inject
    lateinit var mAppManager: AppManager

    /**
     * 今日余额
     */
    fun balanceP(username: String, x_token: String, timeunix: String){
        // The first subscribeOn, nearest the source, decides where the request runs, so it runs on
        // IO. retryWhen(RetryWithDelay(1, 0)) resubscribes once, immediately: a first failure
        // triggers a second attempt, and only a second failure reaches onError. The lifecycle
        // binding disposes the request when the View's lifecycle ends, so no callback reaches a
        // destroyed screen.
        mModel.balanceM(username, x_token, timeunix)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<HomeBalanceResponse>>(mErrorHandler){
                override fun onNext(response: ApiResponse<HomeBalanceResponse>) {
                    // The status arrives as a string and is compared by value. For example, "0" or
                    // "2" both take the message branch, and so does a null status.
                    if (response.status == "1") {
                        // A success hands the payload to the View on the main thread because of
                        // the observeOn above.
                        mRootView.OnBalanceSuccess(response.data!!)
                    } else {
                        // A rejected status is not an error here: onError is not called, so the
                        // balance failure callback does not run.
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    // Calling super first lets the global RxErrorHandler handle the Throwable
                    // before the View gets its own message.
                    super.onError(t)
                    // HttpUtils.getErrorText turns the Throwable into display text for the balance
                    // failure callback.
                    mRootView.OnBalanceFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * 资产统计
     */
    fun assetsStatusP(username: String, x_token: String, timeunix: String){
        // Uses the same threading, retry and lifecycle chain as balanceP, applied to the asset
        // statistics endpoint.
        mModel.assetsStatusM(username, x_token, timeunix)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<HomeAssetStatusResponse>>(mErrorHandler){
                override fun onNext(response: ApiResponse<HomeAssetStatusResponse>) {
                    // Uses the same status rule as the other requests: only "1" counts as success.
                    if (response.status == "1") {
                        mRootView.OnAssetStatusSuccess(response.data!!)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Runs after the global handler, with the same ordering as in balanceP.
                    mRootView.OnAssetStatusFaild(HttpUtils.getErrorText(t))
                }
            })

    }

    /**
     * 警报历史
     */
    fun alarmHistroyP(username: String, x_token: String, timeunix: String, alarmType: String, isHandled: String,
                      actionType: String, mainSerial: String, recipient: String, reason: String, messageType: String,
                      starttime: String, endtime: String, page: Int, itemsperpage: Int){
        // Forwards all twelve filter strings and the paging values to the Model unchanged, in the
        // same order. page and itemsperpage choose which slice of the history is returned.
        mModel.alarmHistroyM(username, x_token, timeunix, alarmType, isHandled, actionType, mainSerial, recipient,
            reason, messageType, starttime, endtime, page, itemsperpage)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<AlarmHistroyResponse>>(mErrorHandler){
                override fun onNext(response: ApiResponse<AlarmHistroyResponse>) {
                    if (response.status == "1") {
                        // Only the list inside data is passed on. If data is null, the safe call
                        // yields null, and the View receives null instead of a list.
                        mRootView.OnAlarmHistroySuccess(response.data?.list as MutableList?)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Logs the raw Throwable before the View callback, in addition to the global
                    // handler.
                    LogUtil.e("t:$t")
                    mRootView.OnAlarmHistroyFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * Sends arbitrary filter key/value pairs as a map instead of fixed parameters. This method has
     * no doc comment of its own, and its response is the list inside NewClassifyAlarmResponse.
     */
    fun advancedAlarmSessionP(username: String, x_token: String, timeunix: String, params: Map<String,String>){
        mModel.advancedAlarmSessionM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<NewClassifyAlarmResponse>>(mErrorHandler){
                override fun onNext(response: ApiResponse<NewClassifyAlarmResponse>) {
                    if (response.status == "1") {
                        // As in alarmHistroyP, a null data yields null for the View.
                        mRootView.onAdvancedAlarmSessionSuccess(response.data?.list as MutableList?)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onAdvancedAlarmSessionFail(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * 分类告警
     */
    fun advancedAlarmP(username: String, x_token: String, timeunix: String, params: Map<String, String>){
        // The response type is ApiListResponse, so data is already a list. It is passed through
        // without unwrapping.
        mModel.advancedAlarmM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<ClassifyAlarmResponse>>(mErrorHandler){
                override fun onNext(response: ApiListResponse<ClassifyAlarmResponse>) {
                    if (response.status == "1") {
                        // The list is passed through as it is, including when it is null or empty.
                        mRootView.OnAdvancedAlarmSuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnAdvancedAlarmFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * 即将到期和已过期
     */
    fun expiredDevicesP(username: String, x_token: String, timeunix: String){
        // The payload is a single Int, not an object.
        mModel.expiredDevicesM(username, x_token, timeunix)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<Int>>(mErrorHandler){
                override fun onNext(response: ApiResponse<Int>) {
                    if (response.status == "1") {
                        // The Int payload goes straight to the View; a null payload is passed
                        // through as it is.
                        mRootView.OnExpiredDevicesSuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnExpiredDevicesFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * 通知公告
     */
    fun announcementP(username: String, x_token: String, timeunix: String){
        // Uses the same Int-payload shape as expiredDevicesP, applied to the announcement
        // endpoint.
        mModel.announcementM(username, x_token, timeunix)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()) //请求与View周期同步
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<Int>>(mErrorHandler){
                override fun onNext(response: ApiResponse<Int>) {
                    if (response.status == "1") {
                        // The Int payload is forwarded to the View unchanged.
                        mRootView.OnAnnouncementSuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Runs after the global handler, like every other failure path in this
                    // presenter.
                    mRootView.OnAnnouncementFaild(HttpUtils.getErrorText(t))
                }
            })
    }

}
