/*
 * Backs the single-point print preview with three independent loads: the chosen header rule's
 * items, the channel's rows over a time range, and the maximum and minimum of one property over
 * that range. Every method requests on an io thread with one immediate retry and calls showLoading
 * on the main thread at subscription. It calls hideLoading when the stream ends, then passes the
 * body, the server message or the error text to the view on the main thread. The methods share no
 * state, so the view may call them in any order.
 */
package com.eldatec.mvp.presenter.print.single

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.single.SinglePrintPreviewContract
import com.eldatec.mvp.model.entity.SensorMaxAndMinResponse
import com.eldatec.mvp.model.entity.SensorPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 单测点打印预览
 */
@ActivityScope
class SinglePrintPreviewPresenter @Inject
constructor(model: SinglePrintPreviewContract.Model, rootView: SinglePrintPreviewContract.View) :
    BasePresenter<SinglePrintPreviewContract.Model, SinglePrintPreviewContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // The items of the chosen header rule (GET printheadrule/detail/{id}); only the list is handed
    // on, null when data is null.
    fun printHeadRuleDetailP(username: String, x_token: String, timeunix: String, id: Int) {
        // id is the header rule and is forwarded as given; as in the other methods, the
        // subscription is disposed with the view's lifecycle.
        mModel.printHeadRuleDetailM(username, x_token, timeunix, id)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<SpoTableHeaderItemResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<SpoTableHeaderItemResponse>) {
                    if (response.status == "1") {
                        // data?.list yields null for a missing body; a non-"1" status only shows
                        // the message.
                        mRootView.OnPrintHeadRuleDetailSuccess(response.data?.list)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Thrown errors land here after RxErrorHandler has handled them.
                    mRootView.OnPrintHeadRuleDetailFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * The rows of one channel ("c" + serial) between start and end at the given interval and order
     * (GET report/getsensordata/{c}). This endpoint answers with its own status/message/data body
     * rather than ApiResponse, so the whole body is handed on for status "1".
     */
    fun sensorPreviewP(username: String, x_token: String, timeunix: String, channel_id: String, start: String,
                       end: String, interval: String, order: String, minTriggerT: String, maxTriggerT: String,
                       havehumidity: Int) {
        // All arguments go to the model unchanged, including minTriggerT, maxTriggerT and
        // havehumidity; the one retry repeats the whole range request.
        mModel.sensorPreviewM(username, x_token, timeunix, channel_id, start, end, interval, order, minTriggerT,
            maxTriggerT, havehumidity)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<SensorPreviewResponse>(mErrorHandler) {
                override fun onNext(response: SensorPreviewResponse) {
                    // A non-"1" status shows the message from the same body and leaves
                    // OnSensorPreviewFaild uncalled.
                    if (response.status == "1") {
                        mRootView.OnSensorPreviewSuccess(response)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Gets the text of thrown errors, such as a failed request that the single
                    // retry did not recover.
                    mRootView.OnSensorPreviewFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * Maximum and minimum of one property of the channel over the same range
     * (GET report/getsensormaxandmin/{c}); selectType is e.g. "max,min". Same body shape as
     * sensorPreviewP.
     */
    fun sensorMaxAndMinP(username: String, x_token: String, timeunix: String, channel_id: String, start: String,
                         end: String, interval: String, property: String, selectType: String) {
        // Arguments are forwarded as given; this call neither waits for nor reads sensorPreviewP's
        // result, so both can run at once.
        mModel.sensorMaxAndMinM(username, x_token, timeunix, channel_id, start, end, interval, property, selectType)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<SensorMaxAndMinResponse>(mErrorHandler) {
                override fun onNext(response: SensorMaxAndMinResponse) {
                    // Only status "1" passes the body to OnSensorMaxAndMinSuccess; any other shows
                    // the body's message.
                    if (response.status == "1") {
                        mRootView.OnSensorMaxAndMinSuccess(response)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // The injected handler sees the error first, then the view receives its text.
                    mRootView.OnSensorMaxAndMinFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // Adds no cleanup; all three requests already end with the view's lifecycle.
    override fun onDestroy() {
        super.onDestroy()
    }
}
