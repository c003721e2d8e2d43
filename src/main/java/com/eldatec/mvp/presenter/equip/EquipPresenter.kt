/*
 * Loads a page of devices by running the model's request on the IO scheduler and reporting the
 * answer on the main thread. One call both shows and hides the loading indicator, and a request
 * that fails is retried once before it counts as an error.
 */
package com.eldatec.mvp.presenter.equip

import android.app.Application
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.equip.EquipContract
import com.eldatec.mvp.model.entity.DeviceResponse
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * Device list for EquipFragment, EquipActivity and EquipSearchResultActivity.
 */
@FragmentScope
class EquipPresenter @Inject constructor(model: EquipContract.Model, rootView: EquipContract.View)
    : BasePresenter<EquipContract.Model, EquipContract.View>(model, rootView) {
    /**
     * Filled by field injection after construction and handed to every ErrorHandleSubscriber
     * below; reading it before injection throws UninitializedPropertyAccessException.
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
     * One page of devices (params: page, itemsPerPage and the filters). Status "1" with data goes
     * to OnDeviceSuccess; any other answer gives OnDeviceFaild the server's message, so the
     * screen leaves its loading page either way.
     */
    fun deviceP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // bindToLifecycle ties the subscription to mRootView, so when the screen is destroyed the
        // request is disposed, and doFinally still hides the loading indicator.
        mModel.deviceM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<DeviceResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<DeviceResponse>) {
                        // Copying data into a local val lets the null check smart-cast it, so
                        // OnDeviceSuccess gets a non-null value. Example: status "1" with data
                        // null goes to OnDeviceFaild with the server's message.
                        val data = response.data
                        if (response.status == "1" && data != null) {
                            mRootView.OnDeviceSuccess(data)
                        } else {
                            mRootView.OnDeviceFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The throwable reaches mErrorHandler first; then the view gets the text
                        // built by HttpUtils.getErrorText.
                        super.onError(t)
                        mRootView.OnDeviceFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
