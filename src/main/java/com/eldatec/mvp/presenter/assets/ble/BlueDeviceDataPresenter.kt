/*
 * Each public method converts the screen's field map to strings and passes the resulting
 * Observable to one shared request helper. The helper runs the call off the main thread, shows and
 * hides loading, and reports back on the main thread. Success handlers receive the whole
 * ApiResponse rather than only its data, so the screen reads the payload itself.
 */
package com.eldatec.mvp.presenter.assets.ble

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract
import com.eldatec.utils.HttpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

/**
 * C100B records on the server: check for earlier data (bluetooth/check/v2), upload
 * (bluetooth/result) and the PDF report (bluetooth/report). The screens build their form fields
 * as Map<String, Any>; they are sent as text, which is what the form-encoded service takes.
 */
@ActivityScope
class BlueDeviceDataPresenter @Inject
constructor(model: BlueDeviceDataContract.Model, rootView: BlueDeviceDataContract.View) :
        BasePresenter<BlueDeviceDataContract.Model, BlueDeviceDataContract.View>(model, rootView) {
    // ErrorHandleSubscriber uses this field; Dagger sets it after construction, before any request
    // method may run.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    fun blueToothCheckP(username: String, x_token: String, timeunix: String, params: Map<String, Any>) {
        // The check result goes to OnBlueToothCheckSuccess untouched; a failure message, whether
        // from the server or from a thrown error, goes to OnBlueToothCheckFaild.
        request(mModel.blueToothCheckM(username, x_token, timeunix, params.asFormFields()),
                { mRootView.OnBlueToothCheckSuccess(it) }, { mRootView.OnBlueToothCheckFaild(it) })
    }

    fun blueToothDataP(username: String, x_token: String, timeunix: String, params: Map<String, Any>) {
        request(mModel.blueToothDataM(username, x_token, timeunix, params.asFormFields()),
                { mRootView.OnBlueToothDataSuccess(it) }, { mRootView.OnBlueToothDataFaild(it) })
    }

    fun blueToothReportP(username: String, x_token: String, timeunix: String, params: Map<String, Any>) {
        request(mModel.BlueToothReportM(username, x_token, timeunix, params.asFormFields()),
                { mRootView.OnBlueToothReportSuccess(it) }, { mRootView.OnBlueToothReportFaild(it) })
    }

    // mapValues keeps every key and builds a new map from each value's toString: for example, 25
    // becomes "25", 3.6 becomes "3.6" and true becomes "true". The caller's map is left as it is.
    private fun Map<String, Any>.asFormFields(): Map<String, String> = mapValues { it.value.toString() }

    // One immediate retry and a loading indicator, as in the other presenters. Status "1" goes to
    // onSuccess; any other answer is shown and goes to onFail with the server's message.
    private fun <T> request(observable: Observable<ApiResponse<T>>,
                            onSuccess: (ApiResponse<T>) -> Unit, onFail: (String) -> Unit) {
        // The first subscribeOn puts the call on an IO thread; the second only moves
        // doOnSubscribe, and so showLoading, to the main thread. retryWhen sits above
        // doOnSubscribe, so a retry does not show loading twice.
        observable
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<T>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<T>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<T>) {
                        if (result.status == "1") {
                            onSuccess(result)
                        } else {
                            // Server-reported failures are shown here before onFail, but thrown
                            // errors reach only the error handler and onFail.
                            mRootView.showMessage(result.message)
                            onFail(result.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        onFail(HttpUtils.getErrorText(t))
                    }
                })
    }
}
