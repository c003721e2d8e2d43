/*
 * Sends two requests for the asset screen: the bind state of an asset's devices, and a combined
 * unbind and bind change. Both share one pipeline. The call runs on an IO thread, loading is shown
 * once and hidden when the stream ends, and results come back on the main thread. A status of "1"
 * is the only success; any other status, or a thrown error, becomes a failure message for the
 * view. Streams are tied to the view's lifecycle through RxLifecycleUtils.
 */
package com.eldatec.mvp.presenter.assets

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.AssetsDeviceManagerContract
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
class AssetsDeviceManagerPresenter @Inject constructor(model: AssetsDeviceManagerContract.Model, rootView: AssetsDeviceManagerContract.View) :
        BasePresenter<AssetsDeviceManagerContract.Model, AssetsDeviceManagerContract.View>(model, rootView) {
    /**
     * Dagger fills these fields after construction, so they cannot be used inside the constructor;
     * reading one before injection throws UninitializedPropertyAccessException.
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
        // RetryWithDelay(1, 0) resubscribes only what sits above it, once and with no pause, so a
        // failed first attempt gets a second try without showing loading again. The second
        // subscribeOn makes doOnSubscribe run on the main thread, while the first keeps the call
        // itself on Schedulers.io().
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
                        // Only the exact string "1" counts as success; "0" or any other value
                        // falls to the failure branch with the server's message.
                        if (response.status == "1") {
                            mRootView.OnDeviceBindStateSuccess(response.data)
                        } else {
                            mRootView.OnDeviceBindStateFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The base class passes the error to the shared RxErrorHandler first; the
                        // view then gets a readable text for the same failure.
                        super.onError(t)
                        mRootView.OnDeviceBindStateFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    // One request applies both lists: serials to unbind, then serials to bind.
    fun deviceBindAssetP(username: String, x_token: String, timeunix: String, assettype: String, assetid: String, unbinding: String, binding: String) {
        // This uses the same pipeline as deviceBindStateP, but the response carries no data, so
        // success is only a signal.
        mModel.deviceBindAssetM(username, x_token, timeunix, assettype, assetid, unbinding, binding)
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
                            mRootView.OnDeviceBindAssetSuccess()
                        } else {
                            mRootView.OnDeviceBindAssetFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnDeviceBindAssetFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
