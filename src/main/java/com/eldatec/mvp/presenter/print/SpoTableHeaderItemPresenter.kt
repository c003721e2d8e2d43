/*
 * Loads the items of one print header rule for its screen. The request runs on an io thread with
 * one immediate retry, with showLoading fired on the main thread at subscription and hideLoading
 * at the end. The view receives the item list, the server message or the error text on the main
 * thread.
 */
package com.eldatec.mvp.presenter.print

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.SpoTableHeaderItemContract
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 表头模板的字段明细
 */
@ActivityScope
class SpoTableHeaderItemPresenter @Inject
constructor(model: SpoTableHeaderItemContract.Model, rootView: SpoTableHeaderItemContract.View) :
    BasePresenter<SpoTableHeaderItemContract.Model, SpoTableHeaderItemContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // The items of one header rule (GET printheadrule/detail/{id}); only the list is handed on,
    // null when data is null.
    fun printHeadRuleDetailP(username: String, x_token: String, timeunix: String, id: Int) {
        // id selects the rule and is passed through unchanged; the subscription stops with the
        // view's lifecycle.
        mModel.printHeadRuleDetailM(username, x_token, timeunix, id)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<SpoTableHeaderItemResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<SpoTableHeaderItemResponse>) {
                    if (response.status == "1") {
                        // data?.list turns a missing data body into null rather than an error; a
                        // non-"1" status only shows the message.
                        mRootView.OnPrintHeadRuleDetailSuccess(response.data?.list)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                // The injected RxErrorHandler sees the error first, then the view gets its text
                // for the fail state.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnPrintHeadRuleDetailFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // Nothing to release beyond BasePresenter's own teardown.
    override fun onDestroy() {
        super.onDestroy()
    }
}
