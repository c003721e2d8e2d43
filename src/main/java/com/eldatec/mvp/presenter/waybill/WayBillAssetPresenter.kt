/*
 * Loads the assets that a waybill can be assigned, for the asset picker. Each call starts one
 * request on the io scheduler with one retry, shows loading on the main thread, and is disposed
 * with the view. The list reaches the view only when the status is "1". Any other status or
 * transport error reaches onWayBillAssetFaild as text.
 */
package com.eldatec.mvp.presenter.waybill

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.waybill.operate.WayBillAssetContract
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 选择资产
 */
@ActivityScope
class WayBillAssetPresenter @Inject
constructor(model: WayBillAssetContract.Model, rootView: WayBillAssetContract.View) :
    BasePresenter<WayBillAssetContract.Model, WayBillAssetContract.View>(model, rootView) {
    // Injected after the constructor runs. The subscriber passes errors to it through
    // super.onError.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // Loads the assets of one type (1 car, 3 box) in one organization (GET waybillv2/assets).
    fun wayBillAssetsP(
        username: String,
        x_token: String,
        timeunix: String,
        assetType: Int,
        organizationId: Int
    ) {
        // assetType and organizationId pass through unchanged. Nothing here checks assetType
        // against the listed codes or caches the result, so each call fetches the list again.
        mModel.wayBillAssetsM(username, x_token, timeunix, assetType, organizationId)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<WayBillAssetseResponse>>(mErrorHandler) {
                override fun onNext(response: ApiListResponse<WayBillAssetseResponse>) {
                    if (response.status == "1") {
                        // data is handed on as the model parsed it, with no copy or filter.
                        mRootView.onWayBillAssetSuccess(response.data)
                    } else mRootView.onWayBillAssetFaild(response.message)
                }

                // super.onError reports to RxErrorHandler before the view hears of the failure.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onWayBillAssetFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
