/*
 * Backs the add-waybill screen with two independent requests: creating the waybill, and checking
 * an asset before an immediate departure. Each runs on the io scheduler with one retry and shows
 * loading on the main thread. Loading is hidden when the call ends, fails or is disposed, and each
 * request is bound to the view's lifecycle. Status "1" is the only success. The whole ApiResponse,
 * not just its data, goes to the success callbacks, so the view reads the data itself.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.add.AddWayBillContract
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 添加运单
 */
@ActivityScope
class AddWayBillPresenter @Inject
constructor(model: AddWayBillContract.Model, rootView: AddWayBillContract.View) :
    BasePresenter<AddWayBillContract.Model, AddWayBillContract.View>(model, rootView) {
    // Set by field injection after construction. Both subscribers hand their errors to it through
    // super.onError before the view is told.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Creates the waybill (POST waybillv2). Success hands the whole response to the view.
    fun wayBillP(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ) {
        // params goes to the model as given. The reply body is typed Any, so only status and
        // message are read here. wayBillP and startRunJudgeP share no state, and neither calls the
        // other.
        mModel.wayBillM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<Any>) {
                    // Any status other than "1" sends the server's message to onWayBillFaild.
                    if (response.status.equals("1")) {
                        mRootView.onWayBillSuccess(response)
                    } else mRootView.onWayBillFaild(response.message)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // Checks the asset before an immediate shipment (GET waybillv2/departurevalidation), the same
    // check WayBillStartRunPresenter runs.
    fun startRunJudgeP(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ) {
        // The check result is returned whole in onStartRunJudgeSuccess. Deciding whether the
        // shipment may start is left to the view, which reads StartRunJudgeResponse.
        mModel.startRunJudgeM(username, x_token, timeunix, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object :
                ErrorHandleSubscriber<ApiResponse<StartRunJudgeResponse>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<StartRunJudgeResponse>) {
                    if (response.status.equals("1")) {
                        mRootView.onStartRunJudgeSuccess(response)
                    } else mRootView.onStartRunJudgeFaild(response.message)
                }

                // Transport errors that remain after the single retry go to RxErrorHandler, then
                // to onStartRunJudgeFaild as text.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onStartRunJudgeFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
