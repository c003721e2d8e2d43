/*
 * Requests the custom car report for the params the view builds and passes the returned address to
 * the view. A single request runs on io, is retried once, shows loading around it and ends with
 * the view's lifecycle. A refused request only shows the server message, while a failed call goes
 * to OnCustomDataCarFaild.
 */
package com.eldatec.mvp.presenter.assets.car

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsCarPDFExportContract
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 冷链车多测点 PDF 导出：服务器生成 PDF，返回其地址（契约与模型在 print.assets）
 */
@ActivityScope
class AssetsCarPDFExportPresenter @Inject
constructor(model: AssetsCarPDFExportContract.Model, rootView: AssetsCarPDFExportContract.View) :
    BasePresenter<AssetsCarPDFExportContract.Model, AssetsCarPDFExportContract.View>(model, rootView) {
    // Every ErrorHandleSubscriber is built with it, so injection must finish before customDataCarP
    // is called.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Asks the server for the custom car report (POST report/getcustomdatacar); the returned
    // string, the PDF address, is handed on as received and may be null.
    fun customDataCarP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // showLoading runs on the main thread because of the second subscribeOn, and the request
        // itself stays on io. doFinally hides the indicator after success, error or lifecycle
        // disposal. Since retryWhen resubscribes only the part above it, the indicator appears
        // once even when the request is retried.
        mModel.customDataCarM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<String>) {
                    // Only status "1" reaches OnCustomDataCarSuccess. The data is not checked, so
                    // the address may arrive as null.
                    if (response.status == "1") {
                        mRootView.OnCustomDataCarSuccess(response.data)
                    } else {
                        // A refusal only shows the message. OnCustomDataCarFaild is not called, so
                        // the view learns of it only through showMessage.
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    // Reached only after the retry has also failed. super.onError gives the
                    // throwable to RxErrorHandler before the view gets the text from
                    // HttpUtils.getErrorText.
                    super.onError(t)
                    mRootView.OnCustomDataCarFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
