/*
 * Presenter for a firmware update screen that asks its model for the current firmware version, a
 * file download, a permissions entity and an upgrade message, and hands each result or error text
 * back to the view. Every request follows the same RxJava path: the network call runs on the io
 * scheduler and is retried once with no delay, then results arrive on the main thread. Each error
 * goes first to the shared injected RxErrorHandler, then to the view's matching fail callback. The
 * first three requests also show a loading indicator while they run and are bound to the view's
 * lifecycle.
 */
package com.eldatec.mvp.presenter.assets.c100b

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject

@ActivityScope
class AssetsFirmwareUpdatePresenter @Inject
constructor(model: AssetsFirmwareUpdateContract.Model, rootView: AssetsFirmwareUpdateContract.View) :
        BasePresenter<AssetsFirmwareUpdateContract.Model, AssetsFirmwareUpdateContract.View>(model, rootView) {
    // Passed to every ErrorHandleSubscriber below, so all four requests report errors through this
    // one handler before the view's own fail callback runs.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager


    // Fetches the version; the second subscribeOn(mainThread) sits below doOnSubscribe, so
    // showLoading runs on the main thread while the source still subscribes on io, as the io
    // subscribeOn nearer the source wins.
    fun c100BFirmwareVersionP(username: String, x_token: String, timeunix: String, params: Map<String,String>) {
        mModel.c100BFirmwareVersionM(username,x_token,timeunix,params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally runs on success, error or disposal by the lifecycle binding, so
                    // the loading indicator is cleared in every case.
                    mRootView.hideLoading()
                }
                .compose<ApiResponse<AssetsFirmwareUpdateVersion>>(RxLifecycleUtils.bindToLifecycle<ApiResponse<AssetsFirmwareUpdateVersion>>(mRootView))//使用 Rxlifecycle,使 Disposable 和 Activity 一起销毁
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsFirmwareUpdateVersion>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<AssetsFirmwareUpdateVersion>) {
                        // A response whose data is null takes the fail path, with error text built
                        // from a local IllegalStateException instead of a network error.
                        val data = result.data
                        if (data != null) {
                            mRootView.c100BFirmwareVersionSuccess(data)
                        } else {
                            mRootView.c100BFirmwareVersionFail(HttpUtils.getErrorText(IllegalStateException("No version data in response")))
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError lets the RxErrorHandler handle the throwable first; the
                        // view then gets its text from HttpUtils.getErrorText.
                        super.onError(t)
                        mRootView.c100BFirmwareVersionFail(HttpUtils.getErrorText(t))
                    }
                })
    }

    // Downloads from fileUrl and gives the whole retrofit Response to the view; this code does no
    // status or body checks, so the view decides whether the download succeeded.
    fun downloadFileP(fileUrl:String){
        mModel.downloadFileM(fileUrl)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                }
                .compose<Response<ResponseBody>>(RxLifecycleUtils.bindToLifecycle<Response<ResponseBody>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Response<ResponseBody>>(mErrorHandler) {
                    override fun onNext(response: Response<ResponseBody>) {
                        // Runs on the main thread because of observeOn, so downloadFileSuccess
                        // must move any heavy reading of the body off that thread itself.
                        mRootView.downloadFileSuccess(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.downloadFileFaild(HttpUtils.getErrorText(t))
                    }
                })
    }


    // Loads permissions from a caller-supplied url; the model returns AssetsPermissionsEntity
    // directly, with no ApiResponse wrapper to unpack.
    fun c100BPermissionsP(url: String) {
        mModel.c100BPermissionsM(url)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    mRootView.hideLoading()
                }
                .compose<AssetsPermissionsEntity>(RxLifecycleUtils.bindToLifecycle<AssetsPermissionsEntity>(mRootView))//使用 Rxlifecycle,使 Disposable 和 Activity 一起销毁
                .subscribe(object : ErrorHandleSubscriber<AssetsPermissionsEntity>(mErrorHandler) {
                    override fun onNext(result: AssetsPermissionsEntity) {
                        mRootView.c100BPermissionsSuccess(result)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.c100BPermissionsFail(HttpUtils.getErrorText(t))
                    }
                })
    }



    // Sends the upgrade message with no loading indicator and no lifecycle binding, so the
    // subscription is not disposed with the view.
    fun c100BUpgradeEquipMsgP(username: String, x_token: String, timeunix: String, params: Map<String,String>) {
        mModel.c100BUpgradeEquipMsgM(username,x_token,timeunix,params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                    override fun onNext(result: ApiResponse<String>) {
                        // result.data goes to the view as received, with no null check like the
                        // one in c100BFirmwareVersionP.
                        mRootView.c100BBUpgradeEquipMsgSuccess(result.data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.c100BBUpgradeEquipMsgFail(HttpUtils.getErrorText(t))
                    }
                })
    }





    // Only delegates to BasePresenter.onDestroy; the subscriptions bound via RxLifecycleUtils are
    // disposed through the view's lifecycle, not here.
    override fun onDestroy() {
        super.onDestroy()
    }


}
