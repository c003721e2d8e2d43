/*
 * Serves an asset screen with two Model requests. The first asks for the bind state of devices for
 * an asset type and id, and its list goes to the view. The second unbinds an asset from a main
 * serial and reports only success or a message. Both build the same chain, so loading appears once
 * per request even when the retry fires, is hidden when the stream ends for any reason, and every
 * callback runs on the main thread. Streams are bound to the view's lifecycle through
 * RxLifecycleUtils.
 */
package com.eldatec.mvp.presenter.assets.box.unity

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.unity.AssetsBoxUnityContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsBoxUnityPresenter @Inject constructor(model: AssetsBoxUnityContract.Model, rootView: AssetsBoxUnityContract.View) :
        BasePresenter<AssetsBoxUnityContract.Model, AssetsBoxUnityContract.View>(model, rootView) {
    /**
     * Dagger sets these after the constructor; mErrorHandler must be set before a request, because
     * the subscriber is built with it.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    fun deviceBindStateP(username: String, x_token: String, timeunix: String, assettype: String, assetid: String) {
        // Order matters: the subscribeOn(Schedulers.io()) nearest the source decides where the
        // call runs, and the later subscribeOn(mainThread) decides where showLoading runs.
        mModel.deviceBindStateM(username, x_token, timeunix, assettype, assetid)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiListResponse<AssetsDeviceBindStateResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiListResponse<AssetsDeviceBindStateResponse>) {
                        // Success hands response.data straight to the view; status "0" or any
                        // other value that is not "1" goes to OnDeviceBindStateFaild with
                        // response.message.
                        if (response.status == "1") {
                            mRootView.OnDeviceBindStateSuccess(response.data)
                        } else {
                            mRootView.OnDeviceBindStateFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnDeviceBindStateFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    fun coldBoxUnBindP(username: String, x_token: String, timeunix: String, assetid: String, mainserial: String) {
        // Unbinding sends assetid and mainserial; success carries no data.
        mModel.coldBoxUnBindM(username, x_token, timeunix, assetid, mainserial)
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
                            mRootView.OnColdBoxUnBindSuccess()
                        } else {
                            mRootView.OnColdBoxUnBindFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The shared error handler sees the throwable first; the view then
                        // receives HttpUtils.getErrorText(t).
                        super.onError(t)
                        mRootView.OnColdBoxUnBindFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    /**
     * Only the base presenter's teardown runs.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
