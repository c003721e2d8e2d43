/*
 * Loads an asset's track for the trajectory map and the sensor readings at a chosen point on it.
 * Each method starts its own request with the same pattern: network on the io scheduler, one retry
 * on error, loading shown and hidden on the main thread, and the subscription disposed with the
 * view. A reply is accepted only when its status is "1". Any other status and any transport error
 * go to the matching failure callback, so each call ends in either a success or a failure
 * callback.
 */
package com.eldatec.mvp.presenter.trajectory

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.trajectory.MapTrajectoryContract
import com.eldatec.mvp.model.entity.MapTrajectoryResponse
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class MapTrajectoryPresenter @Inject constructor(model: MapTrajectoryContract.Model, rootView: MapTrajectoryContract.View) :
        BasePresenter<MapTrajectoryContract.Model, MapTrajectoryContract.View>(model, rootView) {
    /**
     * Filled by field injection once the constructor returns. Each subscriber below forwards its
     * errors here through super.onError.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // GPS points of one asset between starttime and endtime (unix seconds).
    fun mapTrajectoryP(username: String, x_token: String, timeunix: String, assettype: String, assetid: String, assetname: String, starttime: String, endtime: String, datamode: String) {
        // All nine arguments pass to the model unchanged. data is handed on exactly as received,
        // even when it is null under a "1" status.
        mModel.mapTrajectoryM(username, x_token, timeunix, assettype, assetid, assetname, starttime, endtime, datamode)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<MapTrajectoryResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<MapTrajectoryResponse>) {
                        if (response.status == "1") {
                            mRootView.onMapTrajectorySuccess(response.data)
                        } else {
                            mRootView.onMapTrajectoryFaild(response.message)
                        }
                    }

                    // super.onError reports to RxErrorHandler first. The view then gets the error
                    // as text.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onMapTrajectoryFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    // Sensor values of the asset at one track point.
    fun resourcePointDetailP(username: String, x_token: String, timeunix: String, assettype: String, assetid: String, time: String) {
        // Runs independently of mapTrajectoryP, and each request calls showLoading and hideLoading
        // on its own. With both in flight, the first to end calls hideLoading while the other is
        // still running.
        mModel.resourcePointDetailM(username, x_token, timeunix, assettype, assetid, time)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<ResourcePointDetailResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<ResourcePointDetailResponse>) {
                        if (response.status == "1") {
                            // Only the sensorinfo list is passed on. A null data body or a null
                            // sensorinfo reaches the view as null.
                            mRootView.OnResourcePointDetailSuccess(response.data?.sensorinfo as MutableList?)
                        } else {
                            mRootView.OnResourcePointDetailFaild(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnResourcePointDetailFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
