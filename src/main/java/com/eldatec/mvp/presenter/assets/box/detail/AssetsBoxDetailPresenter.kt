/*
 * Loads the detail data of one box asset and passes the outcome to the detail view. coldBoxInfoP
 * asks the model for the data and shows a loading indicator while the request runs. A status of
 * "1" delivers the data to the view, and any other status shows the server message. A thrown error
 * reaches the failure callback with text built by HttpUtils.
 */
package com.eldatec.mvp.presenter.assets.box.detail

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.box.detail.AssetsBoxDetailContract
import com.eldatec.mvp.model.entity.BoxDeviceDataShow
import com.eldatec.utils.HttpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsBoxDetailPresenter @Inject
constructor(model: AssetsBoxDetailContract.Model, rootView: AssetsBoxDetailContract.View) : BasePresenter<AssetsBoxDetailContract.Model, AssetsBoxDetailContract.View>(model, rootView) {
    // Given to each ErrorHandleSubscriber, so a failure goes through the shared error handling
    // before the view's failure callback runs.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager

    fun coldBoxInfoP(username: String, x_token: String, timeunix: String, assetsType: Int, id: String) {
        // The request runs on the io scheduler and the results arrive on the main thread; the
        // later subscribeOn(mainThread) makes showLoading in doOnSubscribe run on the main thread
        // too.
        val observable = mModel.coldBoxInfoM(username, x_token, timeunix, assetsType, id)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() } //显示进度条
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() } //隐藏进度条
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        // The stream is bound to the view's lifecycle before subscribing, so no callback reaches a
        // destroyed view.
        observable.subscribe(object : ErrorHandleSubscriber<ApiListResponse<BoxDeviceDataShow>>(mErrorHandler) {
            override fun onNext(response: ApiListResponse<BoxDeviceDataShow>) {
                if (response.status == "1") {
                    mRootView.OnAssetsBoxInfoSuccess(response.data)
                } else {
                    mRootView.showMessage(response.message) //错误信息
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // Runs after the base handling, once the single retry has also failed; onNext is
                // then never called.
                mRootView.OnAssetsBoxInfoFaild(HttpUtils.getErrorText(t))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
