/*
 * Sends the registration form and maps the reply onto two view outcomes. registerP runs the
 * request on the io scheduler, shows and hides loading on the main thread, and ties the
 * subscription to the view's lifecycle. A non-"1" status and a transport error both end in
 * onRegisterFail, so the view has one failure callback whatever the cause.
 */
package com.eldatec.mvp.presenter.start

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.start.RegisterContract
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class RegisterPresenter @Inject constructor(model: RegisterContract.Model, rootView: RegisterContract.View)
    : BasePresenter<RegisterContract.Model, RegisterContract.View>(model, rootView) {
    /**
     * Injected after construction. In this class it is used only as the handler that each
     * request's ErrorHandleSubscriber reports to.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * Posts the registration form to url; status "1" is a success, any other status hands the
     * server's message to onRegisterFail.
     */
    fun registerP(url: String, params: Map<String, String>) {
        // The reply body is typed Any and is never read; only its status and message are used.
        // retryWhen resends the form once, with no delay, after a transport error.
        mModel.registerM(url, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<Any>) {
                        if (response.status == "1") {
                            mRootView.onRegisterSuccess()
                        } else {
                            mRootView.onRegisterFail(response.message)
                        }
                    }

                    // super.onError passes the error to RxErrorHandler first. The view then gets
                    // text from HttpUtils.getErrorText.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onRegisterFail(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
