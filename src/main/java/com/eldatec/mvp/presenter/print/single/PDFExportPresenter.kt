/*
 * Requests a sensor PDF from the model using a map of parameters and reports the outcome to the
 * view. The single request runs on an IO thread with one immediate retry. A loading indicator is
 * shown on the main thread and hidden however the request ends, and disposal follows the view's
 * lifecycle. Status "1" sends the returned string to the success callback, other statuses show the
 * server message, and errors go to the shared handler, the log and the failure callback.
 */
package com.eldatec.mvp.presenter.print.single

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.single.PDFExportContract
import com.eldatec.utils.HttpUtils
import com.eldatec.utils.LogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 生成PDFExport管理
 */
@ActivityScope
class PDFExportPresenter @Inject
constructor(model: PDFExportContract.Model, rootView: PDFExportContract.View) :
        BasePresenter<PDFExportContract.Model, PDFExportContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    // Calls the model's sensorPDFM with params passed through unchanged; the string data, which
    // may be null, reaches OnSensorPDFSuccess.
    fun printHeadRuleDetailP(username: String, x_token: String, timeunix: String, params: MutableMap<String, String>) {

        mModel.sensorPDFM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<String>) {
                        if (response.status == "1") {
                            mRootView.OnSensorPDFSuccess(response.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // The raw throwable is logged after RxErrorHandler has handled it and
                        // before the view gets the readable error text.
                        LogUtil.e("t:"+t)
                        mRootView.OnSensorPDFFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    // Adds nothing beyond BasePresenter's own teardown.
    override fun onDestroy() {
        super.onDestroy()
    }
}
