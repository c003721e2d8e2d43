/*
 * Loads the list of common handling solutions through alarmSolutionM and passes it to the
 * selection screen. The request runs on the IO scheduler and is retried once. The loading
 * indicator and the callbacks run on the main thread, and the subscription is bound to the view's
 * lifecycle. The answer is an ApiListResponse, whose data goes to the view only when the status is
 * "1".
 */
package com.eldatec.mvp.presenter.me.alarmhistroy.solution

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.alarmhistroy.solution.AlarmUsusllySolutionContract
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 常用处理意见
 */
@ActivityScope
class AlarmUsusllySolutionPresenter @Inject
constructor(model: AlarmUsusllySolutionContract.Model, rootView: AlarmUsusllySolutionContract.View) :
    BasePresenter<AlarmUsusllySolutionContract.Model, AlarmUsusllySolutionContract.View>(model, rootView) {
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

    // The common handling solutions (GET alarmsolution).
    fun alarmSolutionP(username: String, x_token: String, timeunix: String) {
        // The request takes nothing beyond the three credential strings, so every call asks for
        // the same list. A failed attempt is resent once, at once, before any error is reported.
        mModel.alarmSolutionM(username, x_token, timeunix)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<AlarmUsusllySolutionResponse>>(mErrorHandler) {
                override fun onNext(response: ApiListResponse<AlarmUsusllySolutionResponse>) {
                    // The list reaches the view only on status "1". Otherwise the server's message
                    // is shown and OnAlarmSolutionFaild is not called, so that callback only
                    // signals a transport error.
                    if (response.status == "1") {
                        mRootView.OnAlarmSolutionSuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnAlarmSolutionFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
