/*
 * Loads refrigerator assets for the params the view supplies and reports the result or a failure
 * text. The request runs on io, is retried once, and is wrapped in a loading indicator shown and
 * hidden on the main thread. It is disposed with the view's lifecycle. A success is passed on only
 * when it carries data.
 */
package com.eldatec.mvp.presenter.assets.refrigerator

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract
import com.eldatec.mvp.model.entity.AssetsRefrigeratorResponse
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsRefrigeratorPresenter @Inject constructor(model: AssetsRefrigeratorContract.Model, rootView: AssetsRefrigeratorContract.View) :
        BasePresenter<AssetsRefrigeratorContract.Model, AssetsRefrigeratorContract.View>(model, rootView) {
    /**
     * The subscriber in assetsRefrigeratorP is constructed with this handler, so it must be
     * injected before that method runs.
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
     * params is a MutableMap and is handed to the model as is; nothing here changes it.
     */
    fun assetsRefrigeratorP(username: String, x_token: String, timeunix: String, params: MutableMap<String, String>) {
        // showLoading runs once on the main thread, and the request and its single retry run on
        // io. doFinally hides the indicator after completion, after the final error, or on
        // lifecycle disposal.
        mModel.assetsRefrigeratorM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsRefrigeratorResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<AssetsRefrigeratorResponse>) {
                        // data is read into a local val so the null check below smart-casts it.
                        // OnAssetsRefrigeratorSuccess therefore never receives null.
                        val data = response.data
                        // Both conditions are needed. Status "1" with data null falls to the
                        // failure branch with response.message, just as status "0" does.
                        if (response.status == "1" && data != null) {
                            mRootView.OnAssetsRefrigeratorSuccess(data)
                        } else {
                            mRootView.OnAssetsRefrigeratorFaild(response.message)
                        }
                    }

                    // Reached only when the retry has also failed. RxErrorHandler sees the
                    // throwable first, then the view gets HttpUtils.getErrorText's text through
                    // the same failure callback as a refused answer.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnAssetsRefrigeratorFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
