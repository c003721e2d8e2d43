/*
 * Holds three independent requests for repairing a C100B logger: a manufacturer lookup, a firmware
 * version query and a file download. The presenter keeps no state between them, so any ordering,
 * such as using the manufacturer answer to build the firmware params, is up to the view. Each
 * reply comes back through its own success or failure callback on the main thread.
 */
package com.eldatec.mvp.presenter.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsRepairProgramContract
import com.eldatec.mvp.model.assets.c100b.AssetsC100BManufacturer
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject

/**
 * Repair of a logger stuck in OTA mode: look up the maker by MAC, fetch the firmware version and
 * download the file. Same threading, single retry and loading handling as
 * AssetsFirmwareUpdatePresenter; a server answer other than status "1" is shown and passed to the
 * failure callback.
 */
@ActivityScope
class AssetsRepairProgramPresenter @Inject
constructor(model: AssetsRepairProgramContract.Model, rootView: AssetsRepairProgramContract.View) :
        BasePresenter<AssetsRepairProgramContract.Model, AssetsRepairProgramContract.View>(model, rootView) {
    // Must be injected before the first request, because every ErrorHandleSubscriber below is
    // built with it.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    // 制造商信息查询(GET bluetooth/manufacturer?mac), mac without colons.
    fun c100BManufacturerP(username: String, x_token: String, timeunix: String, mac: String) {
        // The subscribeOn(io) nearest the source decides where the request runs. The later
        // subscribeOn(mainThread) only moves doOnSubscribe, so showLoading runs on the main
        // thread. Because doOnSubscribe sits below retryWhen, a retry resubscribes only the
        // request: the indicator is shown once and hidden once by doFinally, which also runs when
        // the lifecycle binding disposes the chain.
        mModel.c100BManufacturerM(username, x_token, timeunix, mac)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<AssetsC100BManufacturer>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsC100BManufacturer>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<AssetsC100BManufacturer>) {
                        // Status "1" passes data unchecked, so it may be null. Otherwise the
                        // message is both shown and sent to c100BManufacturerFail, and a view that
                        // also displays it would show it twice.
                        if (result.status == "1") {
                            mRootView.c100BManufacturerSuccess(result.data)
                        } else {
                            mRootView.showMessage(result.message)
                            mRootView.c100BManufacturerFail(result.message)
                        }
                    }

                    // Unlike a refused answer, a transport error is not passed to showMessage
                    // here. Its text goes only to the failure callback, after RxErrorHandler has
                    // seen the throwable.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.c100BManufacturerFail(HttpUtils.getErrorText(t))
                    }
                })
    }

    // 固件版本查询(GET bluetooth/firmware {manufacturerCode, version}).
    fun c100BFirmwareVersionP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        mModel.c100BFirmwareVersionM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<AssetsFirmwareUpdateVersion>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsFirmwareUpdateVersion>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<AssetsFirmwareUpdateVersion>) {
                        // Unlike the manufacturer reply, a status "1" with null data counts as
                        // failure and the view gets result.message. c100BFirmwareVersionSuccess
                        // therefore always receives a non-null version.
                        val version = result.data
                        if (result.status == "1" && version != null) {
                            mRootView.c100BFirmwareVersionSuccess(version)
                        } else {
                            mRootView.showMessage(result.message)
                            mRootView.c100BFirmwareVersionFail(result.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.c100BFirmwareVersionFail(HttpUtils.getErrorText(t))
                    }
                })
    }

    // Downloads the firmware file; the view reads and closes the body.
    fun downloadFileP(fileUrl: String) {
        // On error the single retry requests the whole file again from the start, with the loading
        // indicator still shown only once.
        mModel.downloadFileM(fileUrl)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<Response<ResponseBody>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Response<ResponseBody>>(mErrorHandler) {
                    // There is no status check here. Retrofit delivers non-2xx HTTP replies as a
                    // Response rather than an error, so downloadFileSuccess can receive one and
                    // has to check it. Only transport failures reach onError.
                    override fun onNext(response: Response<ResponseBody>) {
                        mRootView.downloadFileSuccess(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.downloadFileFail(HttpUtils.getErrorText(t))
                    }
                })
    }
}
