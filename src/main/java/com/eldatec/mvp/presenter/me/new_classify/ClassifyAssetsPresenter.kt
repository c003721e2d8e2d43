/*
 * Loads the asset list for the alarm filter screen. The single method runs the model's request on
 * an io thread with one immediate retry and shows loading on the main thread while it runs. It
 * then reports the list, the server message or the error text to the view.
 */
package com.eldatec.mvp.presenter.me.new_classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.new_classify.ClassifyAssetsContract
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 告警筛选：选择资产
 */
@ActivityScope
class ClassifyAssetsPresenter @Inject
constructor(model: ClassifyAssetsContract.Model, rootView: ClassifyAssetsContract.View) :
    BasePresenter<ClassifyAssetsContract.Model, ClassifyAssetsContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // The assets of one type in the organization (GET asset). The view takes a non-null list, so a
    // missing data body is handed on as an empty list.
    fun classifyAssetsP(username: String, x_token: String, timeunix: String, assetType: String, organizationId: Int) {
        // RetryWithDelay(1, 0) repeats the request once with no pause; because it sits above
        // doOnSubscribe, the retry does not call showLoading again.
        mModel.classifyAssetsM(username, x_token, timeunix, assetType, organizationId)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<ClassifyAssetsResponse>>(mErrorHandler) {
                override fun onNext(response: ApiListResponse<ClassifyAssetsResponse>) {
                    // Status "1" is the success code; any other status only shows the server
                    // message, without the fail callback.
                    if (response.status == "1") {
                        mRootView.onClassifyAssetsSuccess(response.data ?: mutableListOf())
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                // super.onError lets the injected RxErrorHandler handle the error first; the view
                // then gets the text from HttpUtils.getErrorText.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onClassifyAssetsFail(HttpUtils.getErrorText(t))
                }
            })
    }

    // Nothing to release beyond BasePresenter; the request is bound to the view's lifecycle.
    override fun onDestroy() {
        super.onDestroy()
    }
}
