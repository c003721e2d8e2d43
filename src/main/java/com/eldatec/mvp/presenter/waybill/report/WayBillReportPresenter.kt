/*
 * Requests a waybill report from the server and hands back the string it returns. Each call starts
 * one request on the io scheduler with one retry, shows and hides loading on the main thread, and
 * is bound to the view's lifecycle. Status "1" passes the returned string to
 * onWayBillReportSuccess. Any other status or transport error goes to onWayBillReportFaild.
 */
package com.eldatec.mvp.presenter.waybill.report

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.report.WayBillReportContract
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 运单报告：服务器生成 PDF，返回其地址
 */
@ActivityScope
class WayBillReportPresenter @Inject
constructor(model: WayBillReportContract.Model, rootView: WayBillReportContract.View) :
    BasePresenter<WayBillReportContract.Model, WayBillReportContract.View>(model, rootView) {
    // Set by field injection once the constructor returns. The subscriber forwards errors to it
    // through super.onError.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Asks for the report of the chosen measure points at the given data frequency
    // (POST waybill/report). The returned string is the PDF address, handed on as received.
    fun wayBillInfoP(
        username: String,
        x_token: String,
        timeunix: String,
        waybillId: Int,
        serials: String,
        frequency: Int
    ) {
        // serials and frequency pass through as given, so their format is whatever the view
        // builds. A transport error triggers one immediate resend of the request.
        mModel.wayBillReportM(username, x_token, timeunix, waybillId, serials, frequency)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<String>) {
                    if (response.status == "1") {
                        // data is nullable in ApiResponse and is passed on unchecked. A "1" reply
                        // without a body therefore reaches the success callback as null.
                        mRootView.onWayBillReportSuccess(response.data)
                    } else mRootView.onWayBillReportFaild(response.message)
                }

                // Reports to RxErrorHandler, then hands the text from HttpUtils.getErrorText to
                // the view.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillReportFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
