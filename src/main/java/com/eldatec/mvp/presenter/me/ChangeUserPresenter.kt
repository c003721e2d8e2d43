/*
 * Drives the change-user screen by running model requests and reporting each result to the view.
 * One flow chains two requests, where the auth-info status decides whether the second one runs;
 * another flow sends a single permission-registration request. Both flows show loading on
 * subscribe, hide it when the stream ends, tie the subscription to the view's lifecycle and route
 * errors through the injected RxErrorHandler.
 */
package com.eldatec.mvp.presenter.me

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.ChangeUserContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.HttpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class ChangeUserPresenter @Inject constructor(model: ChangeUserContract.Model, rootView: ChangeUserContract.View)
    : BasePresenter<ChangeUserContract.Model, ChangeUserContract.View>(model, rootView) {
    /**
     * Passed to each ErrorHandleSubscriber, so it must be injected before either request method
     * runs.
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
     * Fetches user auth info and, only when its status is "1", requests msfxM with the same three
     * arguments; on success the view receives onAuthInfoSuccess, then onMSFXSuccess.
     */
    fun authInfoP(username: String,x_token: String, timeunix: String){
        mModel.authInfoM(username,x_token,timeunix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(Function<ApiResponse<UserInfo>, Observable<ApiResponse<MSFXResponse>>> {
                    // Runs on an io thread because of the observeOn above. Any other status, for
                    // example "0", reports onAuthInfoFaild and then throws, which ends the stream
                    // so that onError below also reports onMSFXFaild.
                    userInfoAPIResponse->
                    if (userInfoAPIResponse.status=="1"){
                        mRootView.onAuthInfoSuccess(userInfoAPIResponse.data)
                    }else{
                        mRootView.onAuthInfoFaild(userInfoAPIResponse.message)
                        throw Exception(userInfoAPIResponse.message)
                    }
                    // Reached only after a successful status, and its result becomes the stream's
                    // single item. The retry above sits upstream and covers only the auth-info
                    // request, not this one or the thrown exception.
                    mModel.msfxM(username,x_token,timeunix)
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<MSFXResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<MSFXResponse>) {
                        mRootView.onMSFXSuccess(response)

                    }

                    // Lets the error handler process the failure first, then hands the view
                    // readable text built from it.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onMSFXFaild(HttpUtils.getErrorText(t))
                    }
                })

    }

    /**
     * Sends one permission-registration request, retried once on failure, and passes either the
     * response or the error text to the view on the main thread.
     */
    fun registerPermissionP(url:String,timeUnix: String){
        mModel.registerPermissionM(url,timeUnix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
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
