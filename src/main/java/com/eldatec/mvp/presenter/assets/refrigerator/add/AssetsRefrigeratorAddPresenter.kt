/*
 * Supplies the lists needed to add a refrigerator: all brands, then the models of a chosen brand.
 * Both requests run on io with one immediate retry and show loading on the main thread while
 * running. Both are disposed with the view's lifecycle. The presenter keeps no brand state, so the
 * view passes the chosen brand into the model query itself.
 */
package com.eldatec.mvp.presenter.assets.refrigerator.add

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.refrigerator.add.AssetsRefrigeratorAddContract
import com.eldatec.mvp.model.entity.RefrigeratorBrandResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsRefrigeratorAddPresenter @Inject constructor(model: AssetsRefrigeratorAddContract.Model, rootView: AssetsRefrigeratorAddContract.View) :
        BasePresenter<AssetsRefrigeratorAddContract.Model, AssetsRefrigeratorAddContract.View>(model, rootView) {
    /**
     * Both subscribers below are built with this handler, so it must be injected before either
     * request.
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
     * Takes no filter and asks for the full brand list.
     */
    fun coldRefrigeratorBrandP(username: String, x_token: String, timeunix: String) {
        // The second subscribeOn only moves showLoading to the main thread, and the request stays
        // on io. retryWhen resubscribes just the request, so the indicator is shown once and
        // hidden once by doFinally.
        mModel.coldRefrigeratorBrandM(username, x_token, timeunix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<RefrigeratorBrandResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<RefrigeratorBrandResponse>) {
                        // Status "1" forwards data without a null check, so the view may get null.
                        // Other statuses pass the server message to OnColdRefrigeratorBrandFaild.
                        if (response.status == "1") {
                            mRootView.OnColdRefrigeratorBrandSuccess(response.data)
                        } else {
                            mRootView.OnColdRefrigeratorBrandFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError gives the throwable to RxErrorHandler first. The view then
                        // receives the error text through the same callback used for refusals.
                        super.onError(t)
                        mRootView.OnColdRefrigeratorBrandFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    // Models of one brand.
    fun coldRefrigeratorGetModelP(username: String, x_token: String, timeunix: String, brands: String) {
        // brands is passed to the model unchanged. Each call is an independent request with its
        // own loading indicator, and earlier calls are not cancelled.
        mModel.coldRefrigeratorBrandModelM(username, x_token, timeunix, brands)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<RefrigeratorModelResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<RefrigeratorModelResponse>) {
                        // Same rule as the brand list: status "1" passes data as received,
                        // including null, and other statuses send the server message to the
                        // failure callback.
                        if (response.status == "1") {
                            mRootView.OnColdRefrigeratorBrandModelSuccess(response.data)
                        } else {
                            mRootView.OnColdRefrigeratorBrandModelFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // Runs after the single retry has failed, with the text built by
                        // HttpUtils.getErrorText.
                        super.onError(t)
                        mRootView.OnColdRefrigeratorBrandModelFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
