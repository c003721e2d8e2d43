/*
 * Fetches the details of one cold-car asset through the model and hands the list of DeviceDataShow
 * entries to the view. coldCarInfoP chains an IO-thread request, a single immediate retry,
 * main-thread loading feedback and lifecycle binding. Server rejections show a message, while
 * transport errors go to the failure callback.
 */
package com.eldatec.mvp.presenter.assets.car.detail

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.car.detail.AssetsCarDetailContract
import com.eldatec.mvp.model.entity.DeviceDataShow
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class AssetsCarDetailPresenter @Inject constructor(model: AssetsCarDetailContract.Model, rootView: AssetsCarDetailContract.View)
    : BasePresenter<AssetsCarDetailContract.Model, AssetsCarDetailContract.View>(model, rootView) {
    @Inject
    lateinit var  mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * asserttype and assertid reach the model unchanged; nothing is validated here.
     */
    fun coldCarInfoP(username: String, x_token: String, timeunix: String, asserttype:Int,assertid:String) {
        // Schedulers.io() applies to the model request. The subscribeOn(mainThread) below applies
        // to doOnSubscribe, so showLoading runs on the UI thread. RetryWithDelay(1, 0)
        // resubscribes once with no delay after an error.
        mModel.coldCarInfoM(username, x_token, timeunix,asserttype,assertid).subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe {
                    mRootView.showLoading()
                }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally hides loading on success, on error, or on disposal when the view's
                    // lifecycle ends.
                    mRootView.hideLoading()
                }.compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiListResponse<DeviceDataShow>>(mErrorHandler) {
                    override fun onNext(response: ApiListResponse<DeviceDataShow>) {
                        // status "1" marks a successful request
                        if (response.status == "1") {
                            // Only the data list is passed on; status and message stay here.
                            mRootView.OnAssetsCarInfoSuccess(response.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }

                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Reached when the retry also fails. mErrorHandler sees the throwable via
                        // super.onError before the view receives the text from
                        // HttpUtils.getErrorText.
                        mRootView.OnAssetsCarInfoFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
