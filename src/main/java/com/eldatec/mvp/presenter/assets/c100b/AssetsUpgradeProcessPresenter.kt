/*
 * Sends the two OTA records to the server and reports each outcome to the view. The first call
 * creates a record and the view receives its id. The second call puts that id in its path, so it
 * can only follow a successful first call. Both chains use an io thread, one immediate retry and
 * main-thread delivery, and treat status "1" as success.
 */
package com.eldatec.mvp.presenter.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsUpgradeProcessContract
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

/**
 * Server records of an OTA run. Both requests are made while the upgrade or repair screen is
 * closing, so they show no loading indicator and are not bound to the screen's lifecycle: the
 * report still goes out after the screen has finished.
 */
@ActivityScope
class AssetsUpgradeProcessPresenter @Inject
constructor(model: AssetsUpgradeProcessContract.Model, rootView: AssetsUpgradeProcessContract.View) :
        BasePresenter<AssetsUpgradeProcessContract.Model, AssetsUpgradeProcessContract.View>(model, rootView) {
    // Both subscribers are built with it, so it must be injected before either report is sent.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    // 升级设备信息上报(POST bluetooth/upgrade); the reply data is the id of the new record.
    fun c100BUpgradeEquipMsgP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // There is no doOnSubscribe, so the single subscribeOn(io) places the whole request,
        // including the retry, on an io thread. The Disposable from subscribe is not stored, so
        // nothing here stops the request once started.
        mModel.c100BUpgradeEquipMsgM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<String>) {
                        if (result.status == "1") {
                            // A null id becomes an empty string, so the success callback never
                            // receives null. For example, status "1" with data null calls
                            // c100BBUpgradeEquipMsgSuccess(""). Any other status sends the server
                            // message to the failure callback.
                            mRootView.c100BBUpgradeEquipMsgSuccess(result.data ?: "")
                        } else {
                            mRootView.c100BBUpgradeEquipMsgFail(result.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.c100BBUpgradeEquipMsgFail(HttpUtils.getErrorText(t))
                    }
                })
    }

    // 升级结果提交(PUT bluetooth/upgrade/result/{id}), id being the record made by c100BUpgradeEquipMsgP.
    fun c100BUpgradeResultP(username: String, x_token: String, timeunix: String, id: String, params: Map<String, String>) {
        // The id must be the value delivered to c100BBUpgradeEquipMsgSuccess. params carries the
        // result fields, and the request follows the same thread and retry path as the record
        // report.
        mModel.c100BUpgradeResultM(username, x_token, timeunix, id, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<String>) {
                        if (result.status == "1") {
                            // Follows the same null-to-empty rule as the record reply, so
                            // c100BUpgradeResultSuccess always gets a non-null string.
                            mRootView.c100BUpgradeResultSuccess(result.data ?: "")
                        } else {
                            mRootView.c100BUpgradeResultFail(result.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.c100BUpgradeResultFail(HttpUtils.getErrorText(t))
                    }
                })
    }
}
