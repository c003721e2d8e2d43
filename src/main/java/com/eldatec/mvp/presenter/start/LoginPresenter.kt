/*
 * Signs a user in and reads the register config for the login screens, turning model Observables
 * into view callbacks. loginP chains the login reply into a second msfx request inside one
 * subscription, so one loading cycle spans both calls and the msfx subscriber ends the flow.
 * registerPermissionP is a single request. Both chains do network work on the io scheduler, show
 * and hide loading on the main thread, and are disposed with the view's lifecycle.
 */
package com.eldatec.mvp.presenter.start

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.start.LoginContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.utils.HttpUtils
import com.eldatec.utils.Md5Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * Login for LoginActivity and ChangeUserLoginActivity: the login request, then the msfx request
 * for the account just logged in, and the register config.
 */
@ActivityScope
class LoginPresenter @Inject constructor(model: LoginContract.Model, rootView: LoginContract.View)
    : BasePresenter<LoginContract.Model, LoginContract.View>(model, rootView) {
    /**
     * Set by field injection after the constructor has run, so it is only read once a request
     * starts. Each ErrorHandleSubscriber forwards errors to it through super.onError.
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
     * x_token is the login key built from the password. On status "1" the user goes to
     * onLoginSuccess and msfx is requested with the API key of the returned token (as every
     * request after login is signed); otherwise onLoginFaild gets the server's message and the
     * chain ends, so onMSFXFaild follows it. Both login callbacks run on the main thread.
     */
    fun loginP(username: String, x_token: String, timeunix: String) {
        // retryWhen sits above flatMap, so only a failing login call is retried, once and with no
        // delay. A thrown non-"1" status and a failing msfx call are not retried. The second
        // subscribeOn moves doOnSubscribe to the main thread. Because doOnSubscribe lies below
        // retryWhen, showLoading fires once per loginP call, not once per attempt. doFinally hides
        // loading only after the msfx call ends or fails.
        mModel.loginM(username, x_token, timeunix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { response ->
                    val user = response.data
                    // A "1" status with a null data body also counts as a failure, so
                    // onLoginSuccess always receives a non-null user.
                    if (response.status != "1" || user == null) {
                        mRootView.onLoginFaild(response.message)
                        throw Exception(response.message)
                    }
                    mRootView.onLoginSuccess(user)
                    // The timeunix given to loginP is reused both as the msfx parameter and inside
                    // the key, so the key matches this request's own timestamp.
                    mModel.msfxM(username, Md5Utils().apiMd5Key(username, user.token, timeunix), timeunix)
                            .subscribeOn(Schedulers.io())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<MSFXResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<MSFXResponse>) {
                        mRootView.onMSFXSuccess(response)
                    }

                    // Also receives login transport errors that remain after the retry, not only
                    // msfx and status errors.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onMSFXFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    /**
     * Reads the register config (url plus "?t=" timestamp), as MainPresenter does.
     */
    fun registerPermissionP(url: String, timeUnix: String) {
        // Unlike loginP, the raw RegisterPermissionsResponse reaches the view with no status
        // check. Only transport errors, after one retry, reach onRegisterPermissionFail.
        mModel.registerPermissionM(url, timeUnix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<RegisterPermissionsResponse>(mErrorHandler) {
                    override fun onNext(response: RegisterPermissionsResponse) {
                        mRootView.onRegisterPermissionSuccess(response)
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
