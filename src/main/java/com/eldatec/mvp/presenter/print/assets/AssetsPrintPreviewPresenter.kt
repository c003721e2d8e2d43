/*
 * Fetches assets print preview data from the model and passes it to the view. Each public method
 * runs one model request through the same RxJava chain. Network work runs on an IO thread with one
 * immediate retry, a loading indicator is shown on the main thread and hidden however the request
 * ends, and disposal is tied to the view's lifecycle. A response with status "1" goes to the
 * view's success callback, and any other status only shows the server message. A thrown error goes
 * first to the shared error handler and then to the view's failure callback.
 */
package com.eldatec.mvp.presenter.print.assets

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsPrintPreviewContract
import com.eldatec.mvp.model.entity.AssetsPrintPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 资产打印预览管理
 */
@ActivityScope
class AssetsPrintPreviewPresenter @Inject
constructor(model: AssetsPrintPreviewContract.Model, rootView: AssetsPrintPreviewContract.View) :
        BasePresenter<AssetsPrintPreviewContract.Model, AssetsPrintPreviewContract.View>(model, rootView) {
    // Handler given to each ErrorHandleSubscriber; it processes a failure before the view's
    // failure callback runs.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    // Loads the header rule list for the given id; on success only the inner list is passed on,
    // and it is null when the response carries no data.
    fun printHeadRuleDetailP(username: String, x_token: String, timeunix: String, id: Int) {

        // If the first attempt errors, RetryWithDelay(1, 0) resubscribes once with no delay;
        // because doOnSubscribe sits below the retry, showLoading fires only once. The second
        // subscribeOn makes that showLoading run on the main thread, and doFinally hides the
        // indicator after success, error or lifecycle disposal.
        mModel.printHeadRuleDetailM(username, x_token, timeunix, id)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<SpoTableHeaderItemResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<SpoTableHeaderItemResponse>) {
                        // Status "1" is the success code; for any other value the data is ignored
                        // and only the message is shown.
                        if (response.status == "1") {
                            mRootView.OnPrintHeadRuleDetailSuccess(response.data?.list)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError lets RxErrorHandler handle the error first, then the view
                        // receives the readable text built by HttpUtils.
                        super.onError(t)
                        mRootView.OnPrintHeadRuleDetailFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    // Requests the preview data, passing every argument unchanged to the model; on success the
    // whole data object, which may be null, goes to the view.
    fun assetsPreviewP(username: String, x_token: String, timeunix: String,
                       i: Int,
                       i1: Int,
                       start: String,
                       end: String,
                       serials: String,
                       frequency: String,
                       mintriggertem: String,
                       maxtriggertem: String) {

        mModel.assetsPreviewM(username, x_token, timeunix, i, i1, start, end, serials, frequency, mintriggertem, maxtriggertem)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsPrintPreviewResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<AssetsPrintPreviewResponse>) {
                        if (response.status == "1") {
                            mRootView.OnAssetsPreviewSuccess(response.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnAssetsPreviewFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
