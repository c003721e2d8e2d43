/*
 * Sends a device's MAC, name and organisation id through the model's addDeviceM and reports the
 * outcome to the screen. The request runs on the IO scheduler with one retry, and the loading
 * indicator brackets it on the main thread. The subscription ends with the screen's lifecycle.
 * Success hands over the whole response; a status other than "1" and a transport error both end in
 * OnAddDeviceFaild.
 */
package com.eldatec.mvp.presenter.equip.add

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equip.add.EquipAddContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class EquipAddPresenter @Inject constructor(model: EquipAddContract.Model, rootView: EquipAddContract.View) :
        BasePresenter<EquipAddContract.Model, EquipAddContract.View>(model, rootView) {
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

    /**
     * The arguments go to addDeviceM in the same order, and organizeid is the only one that is not
     * a String. showLoading runs once per call even when the request is retried, because retryWhen
     * sits above doOnSubscribe.
     */
    fun addDeviceP(username: String, x_token: String, timeunix: String, devicemac: String, devicename: String, organizeid: Int) {
        mModel.addDeviceM(username, x_token, timeunix, devicemac, devicename, organizeid)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<Any>) {
                        // Any status other than "1" fails with the server's message. The screen
                        // therefore gets one callback for both rejected and failed requests, which
                        // it can tell apart only by the text.
                        if (response.status == "1") {
                            mRootView.OnAddDeviceSuccess(response)
                        } else {
                            mRootView.OnAddDeviceFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnAddDeviceFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
