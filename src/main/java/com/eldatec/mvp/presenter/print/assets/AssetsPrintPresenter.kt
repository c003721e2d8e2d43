/*
 * Loads two kinds of print setup data, print head rules and company configuration, each through
 * one model call wrapped in the same pipeline. Each call runs its request on an IO thread with one
 * immediate retry, shows a loading indicator on the main thread until the stream ends, and is
 * disposed with the view's lifecycle. A status of "1" passes data to a success callback and other
 * statuses show the server message. Thrown errors go to the shared error handler and then to a
 * method-specific failure callback. The two methods keep no state between them and can be called
 * in any order.
 */
package com.eldatec.mvp.presenter.print.assets

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsPrintContract
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsPrintPresenter @Inject constructor(model: AssetsPrintContract.Model, rootView: AssetsPrintContract.View)
    : BasePresenter<AssetsPrintContract.Model, AssetsPrintContract.View>(model, rootView) {

    /**
     * Filled in by injection after the constructor runs; each subscriber below hands errors to it
     * before its own view failure callback runs.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    fun printHeadRuleP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        mModel.printHeadRuleM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe {
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<PrintHeadRuleResponse>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<PrintHeadRuleResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<PrintHeadRuleResponse>) {
                        if (response.status == "1") {
                            // A missing data object yields null here rather than an exception, so
                            // the view receives a null list in that case.
                            mRootView.OnPrintHeadRuleSuccess(response.data?.list)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnPrintHeadRuleFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    fun configCompanyP(username: String, x_token: String, timeunix: String, params: Map<String, String>){
        mModel.configCompanyM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<ConfigCompanyResponse>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<ConfigCompanyResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<ConfigCompanyResponse>) {
                        if (response.status == "1") {
                            // Unlike the head rule call, this assumes data is present whenever
                            // status is "1".
                            mRootView.onConfigCompanySuccess(response.data!!)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onConfigCompanyFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
