/*
 * Loads the sensors of a waybill so the user can pick measure points for its report. Each call
 * runs one request on the io scheduler with one retry and shows loading on the main thread.
 * Loading is hidden when the call is done, fails or is disposed, and the request is bound to the
 * view's lifecycle. Only status "1" hands the sensor list on. Other statuses and transport errors
 * end in onWayBillSensorsFaild.
 */
package com.eldatec.mvp.presenter.waybill.report

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.waybill.report.WayBillMeasurePointContract
import com.eldatec.mvp.model.entity.WayBillSensorsResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 运单报告：选择测点
 */
@ActivityScope
class WayBillMeasurePointPresenter @Inject
constructor(model: WayBillMeasurePointContract.Model, rootView: WayBillMeasurePointContract.View) :
    BasePresenter<WayBillMeasurePointContract.Model, WayBillMeasurePointContract.View>(model, rootView) {
    // Filled by field injection after construction. The subscriber reports its errors to it
    // through super.onError.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Loads the sensors bound to one waybill (GET waybill/sensors).
    fun wayBillSensorsP(
        username: String,
        x_token: String,
        timeunix: String,
        waybillId: Int
    ) {
        // waybillId is passed unchanged, and each call fetches the list again.
        mModel.wayBillSensorsM(username, x_token, timeunix, waybillId)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<WayBillSensorsResponse>>(mErrorHandler) {
                override fun onNext(response: ApiListResponse<WayBillSensorsResponse>) {
                    if (response.status == "1") {
                        // The list goes to the view as the model parsed it, with no filtering or
                        // copying.
                        mRootView.onWayBillSensorsSuccess(response.data)
                    } else mRootView.onWayBillSensorsFaild(response.message)
                }

                // super.onError reports to RxErrorHandler. The view then gets the text.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillSensorsFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
