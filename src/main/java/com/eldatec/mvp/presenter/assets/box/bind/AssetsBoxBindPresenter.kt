/*
 * Makes two Model requests on behalf of the view. coldBoxDeviceInfoM is keyed by mainserial, and
 * its list result is handed to the view. coldBoxBindM sends assetid, mainserial and a request
 * body, and reports only success or a message. Both share the same pipeline: an IO thread for the
 * call, one retry, loading shown once and hidden at the end, callbacks on the main thread and the
 * stream bound to the view's lifecycle. Status "1" is the only success.
 */
package com.eldatec.mvp.presenter.assets.box.bind

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindContract
import com.eldatec.mvp.model.entity.ColdBoxDeviceInfoResponse
import okhttp3.RequestBody
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsBoxBindPresenter @Inject constructor(model: AssetsBoxBindContract.Model, rootView: AssetsBoxBindContract.View) :
        BasePresenter<AssetsBoxBindContract.Model, AssetsBoxBindContract.View>(model, rootView) {
    /**
     * Dagger injects these after construction; mErrorHandler must exist when a request starts,
     * because ErrorHandleSubscriber is built with it.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    fun coldBoxDeviceInfoP(username: String, x_token: String, timeunix: String, mainserial: String) {
        // Because retryWhen resubscribes only what is above it, a failed lookup is sent a second
        // time straight away, while showLoading still runs once.
        mModel.coldBoxDeviceInfoM(username, x_token, timeunix, mainserial)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiListResponse<ColdBoxDeviceInfoResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiListResponse<ColdBoxDeviceInfoResponse>) {
                        // Any status other than "1" goes to the failure callback with the server's
                        // text, even if data came back.
                        if (response.status == "1") {
                            mRootView.OnColdBoxDeviceInfoSuccess(response.data)
                        } else {
                            mRootView.OnColdBoxDeviceInfoFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnColdBoxDeviceInfoFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    // info is the JSON body the view builds from the chosen devices.
    fun coldBoxBindP(username: String, x_token: String, timeunix: String, assetid: String, mainserial: String, info: RequestBody) {
        // The outcome carries no payload: the view hears only OnColdBoxBindSuccess or a failure
        // message.
        mModel.coldBoxBindM(username, x_token, timeunix, assetid, mainserial, info)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<Any>) {
                        if (response.status == "1") {
                            mRootView.OnColdBoxBindSuccess()
                        } else {
                            mRootView.OnColdBoxBindFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // Any thrown error goes to the shared handler first, then to the view as
                        // text from HttpUtils.getErrorText.
                        super.onError(t)
                        mRootView.OnColdBoxBindFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    /**
     * Only the base presenter's cleanup runs.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
