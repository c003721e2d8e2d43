/*
 * Fetches a refrigerator asset's detail list through the model and passes the outcome to the view,
 * with a loading indicator shown while the request runs. The request runs on an IO thread, is
 * retried once on error, and reports its result on the main thread. The subscription is tied to
 * the view's lifecycle, so it is disposed when the view is.
 */
package com.eldatec.mvp.presenter.assets.refrigerator.detail

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.assets.refrigerator.detail.AssetsRefrigeratorDetailContract
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

@ActivityScope
class AssetsRefrigeratorDetailPresenter
@Inject
constructor(
        model: AssetsRefrigeratorDetailContract.Model, rootView: AssetsRefrigeratorDetailContract.View
) : BasePresenter<AssetsRefrigeratorDetailContract.Model, AssetsRefrigeratorDetailContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader

    // All arguments are passed unchanged to the model call. On success the view gets the data
    // list, on a non-"1" status the server message, and on error a readable error text.
    fun assetsRefrigeratorInfoP(username: String, x_token: String, timeunix: String, asserttype: Int, assertid: String) {
        (mModel.assetsRefrigeratorInfoM(username, x_token, timeunix, asserttype, assertid))
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable -> mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiListResponse<RefrigeratorDeviceDataShow>>(mErrorHandler) {
                    override fun onNext(response: ApiListResponse<RefrigeratorDeviceDataShow>) {
                        // Only status "1" counts as success; any other value shows the message
                        // instead.
                        if (response.status == "1") {
                            mRootView.OnAssetsRefrigeratorInfoSuccess(response.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The superclass hands the error to the shared error handler first; the
                        // view then gets its own failure callback.
                        super.onError(t)
                        mRootView.OnAssetsRefrigeratorInfoFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
