/*
 * Runs the model's alarm-history request on the IO scheduler with one retry and returns the page
 * to the view on the main thread, with the loading indicator around it. Status "1" hands the page
 * to OnAlarmHistroySuccess, and other statuses only show the server's message. Transport errors go
 * through the global error handler and then to OnAlarmHistroyFaild. The subscription is bound to
 * the view's lifecycle, so it is disposed with the screen.
 */
package com.eldatec.mvp.presenter.me.alarmhistroy

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.alarmhistroy.AlarmHistroyContract
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 历史告警列表（含搜索结果）
 */
@ActivityScope
class AlarmHistroyPresenter @Inject
constructor(model: AlarmHistroyContract.Model, rootView: AlarmHistroyContract.View) :
    BasePresenter<AlarmHistroyContract.Model, AlarmHistroyContract.View>(model, rootView) {
    // Filled by field injection after construction; each ErrorHandleSubscriber below passes
    // failures to it.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * One page of trigger history (GET triggerhistory/v2). The filter strings go to the model
     * unchanged; the whole response body, with its paging numbers, is handed to the view.
     */
    fun alarmHistroyP(username: String, x_token: String, timeunix: String, alarmType: String, isHandled: String,
                      actionType: String, mainSerial: String, recipient: String, reason: String, messageType: String,
                      starttime: String, endtime: String, page: Int, itemsperpage: Int) {
        // Each parameter keeps its position from this method to alarmHistroyM, so adding a filter
        // means changing both signatures in the same order. page and itemsperpage are the only
        // Ints; every filter is a String, so a swap between two filters compiles without error.
        mModel.alarmHistroyM(username, x_token, timeunix, alarmType, isHandled, actionType, mainSerial, recipient,
            reason, messageType, starttime, endtime, page, itemsperpage)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<AlarmHistroyResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<AlarmHistroyResponse>) {
                    // An answer whose status is not "1" only reaches showMessage.
                    // OnAlarmHistroyFaild fires for transport errors alone, though hideLoading
                    // runs in both cases.
                    if (response.status == "1") {
                        mRootView.OnAlarmHistroySuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnAlarmHistroyFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
