/*
 * Presenter for the resource screen: each of its two request methods asks the model for data, runs
 * the call on an io thread, shows a loading indicator while it is active, and delivers the result
 * to the view on the main thread. A response with status "1" goes to the view's success callback,
 * and any other status is shown as a message. Errors pass through the injected RxErrorHandler
 * before the view's failure callback. Each subscription is bound to the view's lifecycle.
 */
package com.eldatec.mvp.presenter.resource

import android.app.Application
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.resource.ResourceContract
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import com.eldatec.mvp.model.entity.ResourceResponse
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@FragmentScope
class ResourcePresenter
@Inject
constructor(model: ResourceContract.Model, rootView: ResourceContract.View) : BasePresenter<ResourceContract.Model, ResourceContract.View>(model, rootView) {

    // Receives every error passed to super.onError in the subscribers below; it must be injected
    // before either request method runs, or the lateinit access throws.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    // Loads the resource list; username, x_token and timeunix go to the model unchanged.
    fun resourceP(username: String, x_token: String, timeunix: String) {
        // The first subscribeOn puts the model call on io, while the later subscribeOn(mainThread)
        // only affects doOnSubscribe, so showLoading runs on the main thread; a failed call is
        // retried once with no delay, so the view sees an error only after two attempts.
        val ob = mModel.resourceM(username, x_token, timeunix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()//显示进度条
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }//隐藏进度条
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        // doFinally hides the indicator whether the call completes, fails or is disposed by the
        // lifecycle binding.
        ob.subscribe(
                object : ErrorHandleSubscriber<ApiListResponse<ResourceResponse>>(mErrorHandler) {
                    override fun onNext(info: ApiListResponse<ResourceResponse>) {
                        // Only status "1" counts as success; status "0", for example, sends
                        // info.message to showMessage and fires neither view callback.
                        if (info.status == "1") {
                            mRootView.OnResourceSuccess(info)
                        } else {
                            mRootView.showMessage(info.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError hands t to mErrorHandler first; the view then gets its own
                        // failure callback with the text HttpUtils.getErrorText returns.
                        super.onError(t)
                        mRootView.OnResourceFaild(HttpUtils.getErrorText(t))
                    }
                }
        )
    }


    // Same pipeline as resourceP for one asset's detail, with assettype, assetid and time added to
    // the request.
    fun resourcePointDetailP(username: String, x_token: String, timeunix: String, assettype: String, assetid: String, time: String) {
        val ob = mModel.resourcePointDetailM(username, x_token, timeunix, assettype, assetid, time)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()//显示进度条
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }//隐藏进度条
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        ob.subscribe(
                object : ErrorHandleSubscriber<ApiResponse<ResourcePointDetailResponse>>(mErrorHandler) {
                    override fun onNext(info: ApiResponse<ResourcePointDetailResponse>) {
                        if (info.status == "1") {
                            // Only sensorinfo reaches the view; if data is null the view receives
                            // null rather than a failure.
                            mRootView.OnResourcePointDetailSuccess(info.data?.sensorinfo)
                        } else {
                            mRootView.showMessage(info.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnResourcePointDetailFaild(HttpUtils.getErrorText(t))
                    }
                }
        )
    }

    // Does no disposing itself; open requests end through the lifecycle binding.
    override fun onDestroy() {
        super.onDestroy()
    }
}
