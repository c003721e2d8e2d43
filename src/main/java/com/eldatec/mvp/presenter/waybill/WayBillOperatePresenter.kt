/*
 * Sends a waybill-receive request through the model and reports the result to the view. The
 * request runs on an IO thread and is retried once on error. A loading indicator stays up for the
 * request's whole lifetime. Results arrive on the main thread, where the server status picks the
 * success or the failure callback. Transport errors go first to the injected RxErrorHandler and
 * are then reported to the view as text.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillOperateContract
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 运单接收
 */
@ActivityScope
class WayBillOperatePresenter @Inject
constructor(model: WayBillOperateContract.Model, rootView: WayBillOperateContract.View) :
    BasePresenter<WayBillOperateContract.Model, WayBillOperateContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    fun wayBillReceiveP(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ) {
        // The second subscribeOn only decides where doOnSubscribe runs, so showLoading is called
        // on the main thread. The first subscribeOn keeps the request itself on the IO scheduler.
        mModel.wayBillReceiveM(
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
                    // Only a status of "1" counts as received. Any other status, including null,
                    // goes to the failure callback with the server message.
                    if (response.status.equals("1")) {
                        mRootView.onWayBillReceiveSuccess(response)
                    } else mRootView.onWayBilReceiveFaild(response.message)
                }

                // super.onError hands the error to RxErrorHandler before the view gets a readable
                // message built by HttpUtils.getErrorText.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBilReceiveFaild(HttpUtils.getErrorText(t))
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
