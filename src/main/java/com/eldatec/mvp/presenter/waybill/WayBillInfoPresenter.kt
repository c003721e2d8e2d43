/*
 * Loads a waybill's detail for the detail screen, then its device records. wayBillInfoP starts the
 * detail request. Only after a "1" status has been delivered does it start wayBillInfoDeviceP with
 * the same arguments. The two requests therefore run one after the other, each with its own
 * subscription, retry and loading cycle. Both are bound to the view's lifecycle, and each reports
 * failures through its own callback.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.detail.WayBillInfoContract
import com.eldatec.mvp.model.entity.WayBillDeviceInfoResponse
import com.eldatec.mvp.model.entity.WayBillInfoResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 运单详情
 */
@ActivityScope
class WayBillInfoPresenter @Inject
constructor(model: WayBillInfoContract.Model, rootView: WayBillInfoContract.View) :
    BasePresenter<WayBillInfoContract.Model, WayBillInfoContract.View>(model, rootView) {
    // Injected after the constructor has run. Both subscribers hand errors to it through
    // super.onError.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Loads the waybill detail (GET waybillv2/full/{id}). When the detail arrives with status "1"
    // the device records of the same waybill are requested as well, so both view callbacks are fed
    // by this one call.
    fun wayBillInfoP(
        username: String,
        x_token: String,
        timeunix: String,
        waybillId: Int
    ) {
        // If the detail request fails, either by status or in transport, no device request is
        // made.
        mModel.wayBillInfoM(username, x_token, timeunix, waybillId)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<WayBillInfoResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<WayBillInfoResponse>) {
                    if (response.status == "1") {
                        mRootView.onWayBillInfoSuccess(response.data)
                        // Reuses the caller's arguments. The view receives the detail before this
                        // second request begins.
                        wayBillInfoDeviceP(username, x_token, timeunix, waybillId)
                    } else mRootView.onWayBilInfoFaild(response.message)
                }

                // Reports to RxErrorHandler, then hands the text to the view.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBilInfoFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // Loads the device records (main serial, start and end dates) of one waybill
    // (GET waybill/waybilldeviceinfo).
    fun wayBillInfoDeviceP(
        username: String,
        x_token: String,
        timeunix: String,
        waybillId: Int
    ) {
        // Public and separate from wayBillInfoP, so the device records can be fetched without
        // reloading the detail. It keeps its own retry, loading cycle and lifecycle binding.
        mModel.wayBillInfoDeviceM(username, x_token, timeunix, waybillId)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<WayBillDeviceInfoResponse>>(mErrorHandler) {
                override fun onNext(response: ApiListResponse<WayBillDeviceInfoResponse>) {
                    // A non-"1" status here only goes to showMessage, not to a failure callback.
                    // Transport errors reach onWayBilInfoDeviceFaild. The detail already shown is
                    // untouched either way.
                    if (response.status == "1") {
                        mRootView.onWayBillInfoDeviceSuccess(response.data)
                    } else mRootView.showMessage(response.message)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBilInfoDeviceFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
