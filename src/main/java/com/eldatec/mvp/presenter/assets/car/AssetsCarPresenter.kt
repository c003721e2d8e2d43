/*
 * Loads the car asset list for the params the view supplies, such as a page, and hands the result
 * or a failure text back. The single request runs on io with one immediate retry. It shows loading
 * on the main thread at subscription and hides it when the chain ends. The chain is disposed with
 * the view's lifecycle, so no callback arrives after that.
 */
package com.eldatec.mvp.presenter.assets.car

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.AssetsCarContract
import com.eldatec.mvp.model.entity.AssetsCarResponse
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsCarPresenter @Inject constructor(model: AssetsCarContract.Model, rootView: AssetsCarContract.View) :
        BasePresenter<AssetsCarContract.Model, AssetsCarContract.View>(model, rootView) {
    /**
     * assetsCarP builds its subscriber with this handler, so it has to be injected before the
     * first call.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // One page of cars; the view treats a null page as a load error.
    fun assetsCarP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // The request runs on io, and the second subscribeOn only moves showLoading to the main
        // thread. doFinally hides the indicator once, whether the chain completes, fails after its
        // retry or is disposed.
        mModel.assetsCarM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsCarResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<AssetsCarResponse>) {
                        // Status "1" forwards data with no null check. Any other status sends the
                        // server message to OnAssetsCarFaild, the same callback that receives
                        // network error text, so the view cannot tell a refusal from a transport
                        // failure.
                        if (response.status == "1") {
                            mRootView.OnAssetsCarSuccess(response.data)
                        } else {
                            mRootView.OnAssetsCarFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError passes the throwable to RxErrorHandler first. The view
                        // then gets the text from HttpUtils.getErrorText, only after the second
                        // attempt has failed.
                        super.onError(t)
                        mRootView.OnAssetsCarFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
