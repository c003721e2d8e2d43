/*
 * Fetches the shipper or receiver companies saved for an organization, so one can be picked on a
 * waybill. Each call starts one request on the io scheduler with one retry, shows and hides
 * loading on the main thread, and is disposed with the view. On status "1", only the inner list
 * goes to the view. Other statuses and transport errors go to onWayBillCommonCompanyFaild.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillCommonCompanyContract
import com.eldatec.mvp.model.entity.WayBillCommonCompanyResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 常用单位（发货/收货公司）
 */
@ActivityScope
class WayBillCommonCompanyPresenter @Inject
constructor(model: WayBillCommonCompanyContract.Model, rootView: WayBillCommonCompanyContract.View) :
    BasePresenter<WayBillCommonCompanyContract.Model, WayBillCommonCompanyContract.View>(model, rootView) {
    // Set by field injection after construction. The subscriber forwards its errors to it through
    // super.onError.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Loads the common companies of one type for the organization (GET waybillclient). Only the
    // list inside the paged wrapper is handed to the view; a null data body gives null.
    fun wayBillCommonCompanyP(
        username: String,
        x_token: String,
        timeunix: String,
        type: String,
        currentOrginzeId: Int
    ) {
        // type and currentOrginzeId are sent unchanged. Nothing here caches the list, so every
        // call fetches it again.
        mModel.wayBillCommonCompanyM(username, x_token, timeunix, type, currentOrginzeId)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<WayBillCommonCompanyResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<WayBillCommonCompanyResponse>) {
                    if (response.status == "1") {
                        // toMutableList builds a fresh copy that the view may edit without
                        // touching the response. An empty list stays empty, and a null list gives
                        // null, just as a null data body does.
                        mRootView.onWayBillCommonCompanySuccess(response.data?.list?.toMutableList())
                    } else mRootView.onWayBillCommonCompanyFaild(response.message)
                }

                // super.onError reports to RxErrorHandler. The view then receives the text from
                // HttpUtils.getErrorText.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillCommonCompanyFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
