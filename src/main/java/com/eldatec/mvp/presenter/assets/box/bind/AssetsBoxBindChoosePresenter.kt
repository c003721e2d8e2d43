/*
 * Fetches the bind state of an asset's devices and reports it to the view. The request runs on an
 * IO thread with one immediate retry. Loading is shown on subscribe and hidden in doFinally,
 * whether the stream completes, fails or is disposed. Callbacks run on the main thread for as long
 * as the view's lifecycle lasts.
 */
package com.eldatec.mvp.presenter.assets.box.bind

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindChooseContract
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
class AssetsBoxBindChoosePresenter @Inject constructor(model: AssetsBoxBindChooseContract.Model, rootView: AssetsBoxBindChooseContract.View) :
        BasePresenter<AssetsBoxBindChooseContract.Model, AssetsBoxBindChooseContract.View>(model, rootView) {
    /**
     * ErrorHandleSubscriber below requires this field; Dagger injects it after the constructor.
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
        // doFinally runs once at the end of the whole stream, after the retry has been used up, so
        // hideLoading is not called between attempts.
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
                        if (response.status == "1") {
                            // response.data is handed to the view as-is, with no filtering or
                            // empty check here.
                            mRootView.OnDeviceBindStateSuccess(response.data)
                        } else {
                            mRootView.OnDeviceBindStateFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError lets the shared RxErrorHandler deal with the throwable
                        // before the view gets a message from HttpUtils.getErrorText.
                        super.onError(t)
                        mRootView.OnDeviceBindStateFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
