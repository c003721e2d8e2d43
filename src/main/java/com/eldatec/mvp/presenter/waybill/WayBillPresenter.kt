/*
 * Loads one page of the user's waybills and hands the page data to the view. It uses the same
 * request pipeline as the other waybill presenters: the request runs on an IO thread with one
 * retry, and a loading indicator is shown on subscribe and hidden in doFinally. Results are
 * delivered on the main thread, and disposal is bound to the view's lifecycle.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.WayBillContract
import com.eldatec.mvp.model.entity.WayBillResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 我的运单
 */
@ActivityScope
class WayBillPresenter @Inject
constructor(model: WayBillContract.Model, rootView: WayBillContract.View) :
    BasePresenter<WayBillContract.Model, WayBillContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // page and itemsperpage go to the model exactly as given; this method does no range checking
    // on them.
    fun wayBillP(
        username: String,
        x_token: String,
        timeunix: String,
        page: Int,
        itemsperpage: Int,
        params: Map<String, String>
    ) {
        // doFinally runs after success, after error, or when the lifecycle binding disposes the
        // stream, so the loading indicator is hidden on every one of these paths.
        mModel.wayBillM(
            username, x_token, timeunix, page, itemsperpage, params
        )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<WayBillResponse>>(mErrorHandler) {

                override fun onNext(response: ApiResponse<WayBillResponse>) {
                    // Only status "1" delivers data, and on success only response.data reaches the
                    // view, while the other presenters pass the whole response.
                    if (response.status.equals("1")) {
                        mRootView.onWayBillSuccess(response.data)
                    } else mRootView.onWayBillFaild(response.message)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillFaild(HttpUtils.getErrorText(t))
                }
            })
    }
}
