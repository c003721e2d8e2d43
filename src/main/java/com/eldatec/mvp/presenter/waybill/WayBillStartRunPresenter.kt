/*
 * Drives start-run preparation with two independent server calls: a start-run check and the
 * start-run request itself. Both share one pipeline: the request runs on an IO thread with one
 * immediate retry on error, and a loading indicator is shown on the main thread at subscription
 * and hidden in doFinally. Results arrive on the main thread, and disposal is tied to the view's
 * lifecycle. Each call has its own success and failure callbacks on the view, and both a non-"1"
 * status and a transport error end in the failure callback. The presenter keeps no state between
 * calls, so the view decides their order.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillStartRunContract
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 运单起跑准备
 */
@ActivityScope
class WayBillStartRunPresenter @Inject
constructor(model: WayBillStartRunContract.Model, rootView: WayBillStartRunContract.View) :
    BasePresenter<WayBillStartRunContract.Model,
            WayBillStartRunContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    fun wayBillStartRunP(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ) {
        // RetryWithDelay(1, 0) resubscribes once with no pause, which sends the request a second
        // time. doOnSubscribe sits below the retry, so showLoading is not called again on that
        // resubscription.
        mModel.wayBillStartRunM(
            username, x_token, timeunix, params
        )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<Any>) {
                    // On success the whole ApiResponse goes to the view, not only its data.
                    if (response.status.equals("1")) {
                        mRootView.onWayBillStartRunSuccess(response)
                    } else mRootView.onWayBillStartRunFaild(response.message)
                }

                // The error reaches RxErrorHandler first; the view is then told through the text
                // from HttpUtils.getErrorText.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillStartRunFaild(HttpUtils.getErrorText(t))
                }

            })
    }

    fun startRunJudgeP(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ) {
        // Same pipeline as wayBillStartRunP, but the subscriber is typed to
        // ApiResponse<StartRunJudgeResponse>, and the whole response goes to
        // onStartRunJudgeSuccess.
        mModel.startRunJudgeM(
            username, x_token, timeunix, params
        )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object :
                ErrorHandleSubscriber<ApiResponse<StartRunJudgeResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<StartRunJudgeResponse>) {
                    // A failed check (status not "1") goes to onStartRunJudgeFaild with the
                    // server's message.
                    if (response.status.equals("1")) {
                        mRootView.onStartRunJudgeSuccess(response)
                    } else mRootView.onStartRunJudgeFaild(response.message)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onStartRunJudgeFaild(HttpUtils.getErrorText(t))
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
