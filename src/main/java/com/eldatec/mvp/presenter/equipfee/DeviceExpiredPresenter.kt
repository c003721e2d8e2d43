/*
 * Loads the fee list that deviceExpiredM returns for one query and hands it to the screen. params
 * carries the query as string pairs straight to the model. The answer is an ApiResponse that wraps
 * EquipFeeListResponse, and its data goes to OnDeviceExpiredSuccess when the status is "1". The
 * chain runs the request on IO with one retry and brings results and the loading indicator to the
 * main thread.
 */
package com.eldatec.mvp.presenter.equipfee

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equipfee.DeviceExpiredContract
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class DeviceExpiredPresenter @Inject constructor(model: DeviceExpiredContract.Model, rootView: DeviceExpiredContract.View) :
        BasePresenter<DeviceExpiredContract.Model, DeviceExpiredContract.View>(model, rootView) {
    /**
     * Filled by field injection after construction; each ErrorHandleSubscriber below passes
     * failures to it.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    fun deviceExpiredP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // The subscription is bound to the view's lifecycle, so a screen closed mid-request gets
        // no callbacks after disposal, while doFinally still clears the loading indicator.
        mModel.deviceExpiredM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<EquipFeeListResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<EquipFeeListResponse>) {
                        if (response.status == "1") {
                            mRootView.OnDeviceExpiredSuccess(response.data)
                        } else {
                            mRootView.OnDeviceExpiredFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError hands the throwable to mErrorHandler. Only then is
                        // OnDeviceExpiredFaild called, the same callback that a status other than
                        // "1" uses.
                        super.onError(t)
                        mRootView.OnDeviceExpiredFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
