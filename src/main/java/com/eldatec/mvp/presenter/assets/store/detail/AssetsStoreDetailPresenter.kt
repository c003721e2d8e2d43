/*
 * Fetches the device data shown for one cold store, identified by asset type and id, and passes
 * the list or a failure text to the view. The request runs on io with one immediate retry. It
 * shows loading on the main thread until it ends and is disposed with the view's lifecycle.
 */
package com.eldatec.mvp.presenter.assets.store.detail

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.store.detail.AssetsStoreDetailContract
import com.eldatec.mvp.model.entity.AssetsStoreDeviceDataShow
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsStoreDetailPresenter @Inject constructor(model: AssetsStoreDetailContract.Model, rootView: AssetsStoreDetailContract.View) :
        BasePresenter<AssetsStoreDetailContract.Model, AssetsStoreDetailContract.View>(model, rootView) {
    /**
     * The subscriber in coldStoreInfoP is constructed with this handler, so it must be injected
     * beforehand.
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
     * asserttype is an Int and assertid a String, and both are passed to the model unchanged.
     */
    fun coldStoreInfoP(username: String, x_token: String, timeunix: String, asserttype: Int, assertid: String) {
        // The second subscribeOn only moves showLoading to the main thread, and the request runs
        // on io. The indicator is shown once even if the request is retried, and doFinally hides
        // it on any ending.
        mModel.coldStoreInfoM(username, x_token, timeunix, asserttype, assertid)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiListResponse<AssetsStoreDeviceDataShow>>(mErrorHandler) {
                    override fun onNext(response: ApiListResponse<AssetsStoreDeviceDataShow>) {
                        // The reply is an ApiListResponse. Status "1" forwards its data without a
                        // null check, and any other status sends the server message to
                        // OnAssetsStoreInfoFaild.
                        if (response.status == "1") {
                            mRootView.OnAssetsStoreInfoSuccess(response.data)
                        } else {
                            mRootView.OnAssetsStoreInfoFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // Reached only after the retry has failed. RxErrorHandler handles the
                        // throwable before the view receives the error text.
                        super.onError(t)
                        mRootView.OnAssetsStoreInfoFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
