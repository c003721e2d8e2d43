/*
 * Loads one page of alarm sessions for the notification alarm list. The request runs on an io
 * thread with one immediate retry, and showLoading is called on the main thread at subscription.
 * hideLoading runs when the stream completes, fails or is disposed, and results reach the view on
 * the main thread.
 */
package com.eldatec.mvp.presenter.me.new_classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmContract
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 通知分类告警（告警会话）列表，也供按资产筛选的结果页使用
 */
@ActivityScope
class NewClassifyAlarmPresenter @Inject
constructor(model: NewClassifyAlarmContract.Model, rootView: NewClassifyAlarmContract.View) :
    BasePresenter<NewClassifyAlarmContract.Model, NewClassifyAlarmContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // One page of alarm sessions (POST advancedalarmsession); paging and filters are in params.
    fun advancedAlarmSessionP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // params is passed to the model untouched, so the caller owns the paging and filter keys;
        // the subscription ends with the view's lifecycle.
        mModel.advancedAlarmSessionM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<NewClassifyAlarmResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<NewClassifyAlarmResponse>) {
                    // response.data is handed on as it is, including null; a non-"1" status only
                    // shows the message.
                    if (response.status == "1") {
                        mRootView.onAdvancedAlarmSessionSuccess(response.data)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                // After the RxErrorHandler has seen the error, the view gets
                // HttpUtils.getErrorText(t) for its fail state.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onAdvancedAlarmSessionFail(HttpUtils.getErrorText(t))
                }
            })
    }

    // Adds no teardown of its own beyond BasePresenter.
    override fun onDestroy() {
        super.onDestroy()
    }
}
