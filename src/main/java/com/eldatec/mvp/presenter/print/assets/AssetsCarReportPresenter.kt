/*
 * Fetches a PDF file prefix for the given code through the model and reports the result to the
 * view. The request runs on an IO thread, is retried once, and shows a loading indicator while
 * pending. On the main thread it delivers the data, the server message or an error text. The
 * subscription is tied to the view's lifecycle.
 */
package com.eldatec.mvp.presenter.print.assets

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsCarReportContract
import com.eldatec.mvp.model.entity.PdfFilePrefixResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsCarReportPresenter @Inject
constructor(model: AssetsCarReportContract.Model, rootView: AssetsCarReportContract.View)
    : BasePresenter<AssetsCarReportContract.Model, AssetsCarReportContract.View>(model, rootView) {
    // Filled in by injection after the constructor runs; the subscriber below hands errors to it
    // before the view's failure callback is called.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    fun pdfFilePrefixP(username: String, x_token: String, timeunix: String, code: String) {
        // The first subscribeOn picks the IO thread for the request, while the later main-thread
        // subscribeOn makes doOnSubscribe, and so showLoading, run on the UI thread; doFinally
        // hides the loader after success, error or disposal.
        mModel.pdfFilePrefixM(username, x_token, timeunix, code)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<PdfFilePrefixResponse>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<PdfFilePrefixResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<PdfFilePrefixResponse>) {
                        // Only status "1" counts as success; any other status shows the server
                        // message and does not call the failure callback, which only thrown errors
                        // reach.
                        if (response.status == "1") {
                            mRootView.OnPdfFilePrefixSuccess(response.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // Calling super first lets the shared RxErrorHandler process the error
                        // before the view gets its own text.
                        super.onError(t)
                        mRootView.OnPdfFilePrefixFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
