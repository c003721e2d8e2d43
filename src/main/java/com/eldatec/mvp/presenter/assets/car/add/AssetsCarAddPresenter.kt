/*
 * Sends a cold-car add request through the model and reports the outcome to the view. The Rx chain
 * runs the request on an IO thread, shows and hides loading on the main thread, and delivers
 * results only while the view's lifecycle allows.
 */
package com.eldatec.mvp.presenter.assets.car.add

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.add.AssetsCarAddContract
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class AssetsCarAddPresenter @Inject constructor(model: AssetsCarAddContract.Model, rootView: AssetsCarAddContract.View)
    : BasePresenter<AssetsCarAddContract.Model, AssetsCarAddContract.View>(model, rootView) {
    @Inject
    lateinit var  mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    fun coldCarAddP(username: String,  x_token: String, timeunix: String, params: Map<String, String>) {
        // The first subscribeOn puts the model request on the IO thread. The later
        // subscribeOn(mainThread) governs doOnSubscribe, so showLoading runs on the UI thread.
        // retryWhen resubscribes once more with no delay before an error reaches onError.
        mModel.coldCarAddM(username, x_token, timeunix, params).subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe {
                    mRootView.showLoading()
                }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally runs on completion, error or lifecycle disposal, so loading is
                    // hidden on every exit path.
                    mRootView.hideLoading()
                }.compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<Any>) {
                        // status "1" marks a successful request
                        if (response.status == "1") {
                            mRootView.OnColdCarAddSuccess(response)
                        } else {
                            // A non-"1" status only shows the server message; OnColdCarAddFaild is
                            // not called for it.
                            mRootView.showMessage(response.message)
                        }

                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // super.onError passes the throwable to mErrorHandler before the view gets
                        // text from HttpUtils.getErrorText.
                        mRootView.OnColdCarAddFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
