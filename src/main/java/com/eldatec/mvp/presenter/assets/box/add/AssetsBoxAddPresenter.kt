/*
 * Sends an add request for a cold box on behalf of an activity-scoped view: colddBoxAddP passes
 * the user name, token, timestamp and form parameters to the model's coldBoxAddM call on the io
 * scheduler and reports the outcome on the main thread. Loading is shown on subscription and
 * hidden when the stream completes, fails or is disposed with the view. A failed request is
 * retried once with no delay before it reaches onError.
 */
package com.eldatec.mvp.presenter.assets.box.add

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.add.AssetsBoxAddContract
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

@ActivityScope
class AssetsBoxAddPresenter @Inject
constructor(model: AssetsBoxAddContract.Model, rootView: AssetsBoxAddContract.View) :
        BasePresenter<AssetsBoxAddContract.Model, AssetsBoxAddContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    fun colddBoxAddP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {

        mModel.coldBoxAddM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()//显示加载进度条
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    //请求结束或页面销毁时隐藏加载进度条
                    mRootView.hideLoading()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any?>>(mErrorHandler) {
                    // The body is typed Any?, so the whole response, not just its data, goes to
                    // the success callback; any status other than "1" shows the server message
                    // instead.
                    override fun onNext(deviceResponse: ApiResponse<Any?>) {
                        if (deviceResponse.status == "1") {
                            mRootView.OnColdBoxAddSuccess(deviceResponse)
                        } else {
                            mRootView.showMessage(deviceResponse.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError first lets the shared RxErrorHandler handle the throwable,
                        // then the view gets readable text from HttpUtils to show its own failure
                        // state.
                        super.onError(t)
                        mRootView.OnColdBoxAddFaild(HttpUtils.getErrorText(t))
                    }

                })

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
