/*
 * Fetches a cold-chain vehicle's details and then the organization list, and sends edited vehicle
 * fields back to the server. Each outcome is reported to the view. Both methods take the
 * Observable from the model, run the request on the io scheduler, deliver results on the main
 * thread and bind the stream to the view's lifecycle. A response counts as successful only when
 * its status is "1". Failures pass through the injected RxErrorHandler before the view's failure
 * callback receives text from HttpUtils.getErrorText.
 */
package com.eldatec.mvp.presenter.assets.car.edit

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.edit.AssetsCarEditContract
import com.eldatec.mvp.model.entity.OrganizeResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsCarEditPresenter @Inject constructor(model: AssetsCarEditContract.Model, rootView: AssetsCarEditContract.View) : BasePresenter<AssetsCarEditContract.Model, AssetsCarEditContract.View>(model, rootView) {
    /**
     * Both subscribers below use this handler, and each onError calls super first, so the handler
     * sees the error before the view's failure callback does.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager

    /**
     * 冷链车详细
     */
    fun coldCarInfoP(username: String, x_token: String, timeunix: String, id:Int) {
        //请求服务器
        //失败时立即再请求一次
        mModel.coldCarEditInfoM(username, x_token, timeunix, id)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { coldCarEditResponse ->
                    if (coldCarEditResponse.status != "1")
                        // A status other than "1" ends the chain here. The exception goes to
                        // onError below, the organize request is never made, and the view gets
                        // OnOrganizeFaild instead of the vehicle data.
                        throw Exception(coldCarEditResponse.message)

                    // This runs on the main thread because of the observeOn above, so the view
                    // callback is safe to touch widgets.
                    mRootView.OnColdCarEditInfouccess(coldCarEditResponse.data)
                    // The organize list is requested only after the details have been passed to
                    // the view, and its response is what the subscriber receives. The retryWhen
                    // above covers only the details call, so a failure here goes straight to
                    // onError.
                    mModel.organizeM(username, x_token, timeunix).subscribeOn(Schedulers.io())
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiListResponse<OrganizeResponse>>(mErrorHandler) {
                    override fun onNext(ApiResponse: ApiListResponse<OrganizeResponse>) {
                        if (ApiResponse.status == "1")
                            mRootView.OnOrganizeSuccess(ApiResponse)
                        else
                            mRootView.showMessage(ApiResponse.message)
                    }

                    // Catches failures from either request, including a details call that still
                    // fails after its one retry.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnOrganizeFaild(HttpUtils.getErrorText(t))
                    }
                })
    }


    /*
      * 修改冷链车信息
      */
    fun coldCarEditPutP(username: String, x_token: String, timeunix: String, id:Int, params: Map<String, String>) {
        // Unlike coldCarInfoP, this shows a loading indicator. doOnSubscribe sits below retryWhen,
        // so a retry does not show it again, and doFinally hides it on success, error or disposal.
        mModel.coldCarEditPutM(username, x_token, timeunix, id, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable: Disposable ->
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                    override fun onNext(deviceResponse: ApiResponse<Any>) {

                        // A status other than "1" is not treated as an error: the server's message
                        // is shown and OnColdCarEditPutFaild is not called.
                        if (deviceResponse.status == "1")
                            mRootView.OnColdCarEditPutSuccess(deviceResponse)
                        else
                            mRootView.showMessage(deviceResponse.message)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnColdCarEditPutFaild(HttpUtils.getErrorText(t))
                    }
                })

    }

    /**
     * Adds nothing to BasePresenter's teardown; the requests above are tied to the view through
     * bindToLifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
