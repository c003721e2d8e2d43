/*
 * Requests NFC tag data and submits a scrap report for a product, passing each result to the view.
 * The two methods run the same pipeline. The model call runs on the io scheduler with one
 * immediate retry, and a loading indicator is shown on subscribe and hidden in doFinally. Results
 * arrive on the main thread, and the stream is bound to the view's lifecycle. Only a status of "1"
 * reaches the success callback; any other status shows the server message, and thrown errors go
 * through the RxErrorHandler before the view's failure callback.
 */
package com.eldatec.mvp.presenter.assets.nfc

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.nfc.NFCRecordContract
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class NFCRecordPresenter @Inject constructor(model: NFCRecordContract.Model, rootView: NFCRecordContract.View) : BasePresenter<NFCRecordContract.Model, NFCRecordContract.View>(model, rootView) {
    /**
     * Receives every error from both subscribers through their super.onError calls.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager



    /*
    *NFC产品列表
    */
    fun tagDataP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // doOnSubscribe is below retryWhen, so the single retry resubscribes only the model call
        // and the loading indicator appears once.
        mModel.tagDataM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable: Disposable ->
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<UHFUploadSucceesResponse>>(mErrorHandler) {
                    override fun onNext(deviceResponse: ApiResponse<UHFUploadSucceesResponse>) {

                        // A status other than "1" shows the server message and leaves
                        // OnTagDataFaild uncalled; that callback runs only when the request
                        // throws.
                        if (deviceResponse.status == "1")
                            mRootView.OnTagDataSuccess(deviceResponse)
                        else
                            mRootView.showMessage(deviceResponse.message)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnTagDataFaild(HttpUtils.getErrorText(t))
                    }
                })

    }


    /*
      * 产品报废
      */
    fun tagReportP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // Same pipeline as tagDataP; only the model call, the String payload type and the view
        // callbacks differ.
        mModel.tagReportM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { disposable: Disposable ->
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                    override fun onNext(deviceResponse: ApiResponse<String>) {

                        if (deviceResponse.status == "1")
                            mRootView.OnTagReportSuccess(deviceResponse)
                        else
                            mRootView.showMessage(deviceResponse.message)
                    }

                    // Runs after the retry has also failed; doFinally still hides the loading
                    // indicator.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnTagReportFaild(HttpUtils.getErrorText(t))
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
