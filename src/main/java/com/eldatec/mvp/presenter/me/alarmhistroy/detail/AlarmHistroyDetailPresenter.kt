/*
 * Fetches one AlarmHistroyList entry through alarmHistroyInfoM and shows it on the detail screen.
 * The request runs on the IO scheduler with one retry. showLoading, hideLoading and the callbacks
 * run on the main thread, and the subscription is disposed with the view. Status "1" passes
 * response.data to OnAlarmHistroyInfoSuccess, and other statuses only show the message. Transport
 * errors reach OnAlarmHistroyInfoFaild after the global handler has seen them.
 */
package com.eldatec.mvp.presenter.me.alarmhistroy.detail

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.alarmhistroy.datail.AlarmHistroyDetailContract
import com.eldatec.mvp.model.entity.AlarmHistroyList
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 历史告警详情
 */
@ActivityScope
class AlarmHistroyDetailPresenter @Inject
constructor(model: AlarmHistroyDetailContract.Model, rootView: AlarmHistroyDetailContract.View) :
    BasePresenter<AlarmHistroyDetailContract.Model, AlarmHistroyDetailContract.View>(model, rootView) {
    // Filled by field injection after construction; the ErrorHandleSubscriber below passes
    // failures to it.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // One trigger history record (GET triggerhistory/info/{id}).
    fun alarmHistroyInfoP(username: String, x_token: String, timeunix: String, id: Int) {
        // Each call starts a new request. Calling again before the first one finishes leaves two
        // chains running, each with its own showLoading and hideLoading.
        mModel.alarmHistroyInfoM(username, x_token, timeunix, id)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<AlarmHistroyList>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<AlarmHistroyList>) {
                    if (response.status == "1") {
                        mRootView.OnAlarmHistroyInfoSuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // super.onError first passes the throwable to mErrorHandler, and then the view
                    // gets text from HttpUtils.getErrorText.
                    mRootView.OnAlarmHistroyInfoFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
