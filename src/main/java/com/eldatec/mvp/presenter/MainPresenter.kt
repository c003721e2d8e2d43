/*
 * Runs the main screen's network calls: one chains an auth-info request into a follow-up request,
 * the other runs a single permission request. Both show loading while active, retry a failed
 * request once and bind to the view's lifecycle. Errors go through the injected RxErrorHandler and
 * then to the view.
 */
package com.eldatec.mvp.presenter

import android.app.Application
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.MainContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@FragmentScope
class MainPresenter @Inject constructor(model: MainContract.Model, rootView: MainContract.View) : BasePresenter<MainContract.Model, MainContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader

    fun authInfoP(username: String, x_token: String, timeunix: String) {
        // Subscription reaches the doOnSubscribe on the main thread, where showLoading runs, while
        // the request itself is subscribed on io. RetryWithDelay(1, 0) resubscribes once,
        // immediately, on failure.
        mModel.authInfoM(username, x_token, timeunix).subscribeOn(Schedulers.io()).retryWhen(RetryWithDelay(1, 0)).doOnSubscribe {
            mRootView.showLoading()
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).doFinally {
            mRootView.hideLoading()
        }?.flatMap {
            // Any status other than "1" is reported and then thrown. For status "0" the view gets
            // OnAuthInfoFaild with the message and afterwards onMSFXFaild from onError. msfxM is
            // requested only after "1".
            if (it.status != "1") {
                mRootView.OnAuthInfoFaild(it.message)
                throw Exception(it.message)
            } else {
                mRootView.OnAuthInfoSuccess(it.data)
                mModel.msfxM(username, x_token, timeunix)
            }
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())
                ?.compose(RxLifecycleUtils.bindToLifecycle(mRootView))?.subscribe(object :
                    ErrorHandleSubscriber<ApiResponse<MSFXResponse>>(mErrorHandler) {
                    override fun onNext(t: ApiResponse<MSFXResponse>) {
                        mRootView.onMSFXSuccess(t)
                    }

                    override fun onError(t: Throwable) {
                        // The throwable goes to the RxErrorHandler before the view receives its
                        // text.
                        super.onError(t)
                        mRootView.onMSFXFaild(HttpUtils.getErrorText(t))

                    }
                })
    }

    fun registerPermissionP(url: String, timeUnix: String) {
        mModel.registerPermissionM(url, timeUnix).subscribeOn(Schedulers.io()).retryWhen(RetryWithDelay(1, 0)).doOnSubscribe {
            mRootView.showLoading()
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doFinally {
            // doFinally hides loading on completion, on failure after the retry, or on disposal.
            mRootView.hideLoading()
        }?.compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                ?.subscribe(object : ErrorHandleSubscriber<RegisterPermissionsResponse>(mErrorHandler) {
                    override fun onNext(t: RegisterPermissionsResponse) {
                        mRootView.onRegisterPermissionSuccess(t)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onRegisterPermissionFail(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
