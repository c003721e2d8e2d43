/*
 * Asks the server whether C100B recovery can be used and passes a Boolean or an error text to the
 * view. The single request runs on an io thread, is retried once at once, and delivers on the main
 * thread. It is disposed when the view's lifecycle ends.
 */
package com.eldatec.mvp.presenter.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsBlueFunChooseContract
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

@ActivityScope
class AssetsBlueFunChoosePresenter @Inject
constructor(model: AssetsBlueFunChooseContract.Model, rootView: AssetsBlueFunChooseContract.View) :
        BasePresenter<AssetsBlueFunChooseContract.Model, AssetsBlueFunChooseContract.View>(model, rootView) {
    // Injected before any request is made. Each subscriber reads it at subscribe time, so calling
    // c100BRecoveryAvailableP before injection throws on the uninitialized lateinit.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    // 查看C100B修复功能是否可用(GET bluetooth/recovery/available). A background check made when the
    // screen opens, so no loading indicator; one immediate retry as in the other requests.
    fun c100BRecoveryAvailableP(username: String, x_token: String, timeunix: String) {
        mModel.c100BRecoveryAvailableM(username, x_token, timeunix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<Boolean>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<Boolean>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<Boolean>) {
                        // Only status "1" counts as success, and data is passed on unchecked, so
                        // the view can receive null. Any other status, for example "0", sends the
                        // server's message to the failure callback.
                        if (result.status == "1") {
                            mRootView.c100BRecoveryAvailableSuccess(result.data)
                        } else {
                            mRootView.c100BRecoveryAvailableFail(result.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError first hands the throwable to the shared RxErrorHandler,
                        // then the view gets the text HttpUtils.getErrorText builds from it. This
                        // runs only after the single retry has also failed.
                        super.onError(t)
                        mRootView.c100BRecoveryAvailableFail(HttpUtils.getErrorText(t))
                    }
                })
    }
}
