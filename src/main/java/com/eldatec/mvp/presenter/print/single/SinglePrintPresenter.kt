/*
 * Backs the single-point print settings screen with two independent loads: the header rule list
 * and one company configuration entry. Each builds the same pipeline, requesting on an io thread
 * with one immediate retry and calling showLoading on the main thread at subscription. Each calls
 * hideLoading when it ends and reports to the view on the main thread. The two calls share no
 * state, and each shows and hides the loading indicator by itself.
 */
package com.eldatec.mvp.presenter.print.single

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.SinglePrintContract
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 单测点打印设置（也供运单打印页使用）
 */
@ActivityScope
class SinglePrintPresenter @Inject
constructor(model: SinglePrintContract.Model, rootView: SinglePrintContract.View) :
    BasePresenter<SinglePrintContract.Model, SinglePrintContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * Loads the print header rules (GET printheadrule/), with the extra query values taken from
     * params. Only the list is passed on, null when data is null.
     */
    fun printHeadRuleP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // params goes to the model unchanged; the single retry sits above doOnSubscribe, so a
        // retry does not call showLoading a second time.
        mModel.printHeadRuleM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<PrintHeadRuleResponse>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<PrintHeadRuleResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<PrintHeadRuleResponse>) {
                    if (response.status == "1") {
                        // Only status "1" passes the list on; otherwise the server message is
                        // shown and OnPrintHeadRuleFaild is not called.
                        mRootView.OnPrintHeadRuleSuccess(response.data?.list)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Reached on thrown errors after RxErrorHandler has handled them; the text
                    // comes from HttpUtils.getErrorText.
                    mRootView.OnPrintHeadRuleFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * Loads one company configuration entry (GET config/company), with the query values taken from
     * params. A success status is taken to mean data is present.
     */
    fun configCompanyP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // Same pipeline as printHeadRuleP with its own view callbacks; nothing here depends on
        // printHeadRuleP having run.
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
                    // Any status other than "1" shows the message and does not call
                    // onConfigCompanyFaild.
                    if (response.status == "1") {
                        mRootView.onConfigCompanySuccess(response.data!!)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // The fail callback gets the error text after the injected handler has
                    // processed the error.
                    mRootView.onConfigCompanyFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // No teardown beyond BasePresenter; both requests end with the view's lifecycle.
    override fun onDestroy() {
        super.onDestroy()
    }
}
