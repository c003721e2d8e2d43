/*
 * Builds the network calls for a Bluetooth device data screen. Each of the three methods gets the
 * ApiService proxy from the repository manager and passes the caller's username, token, Unix time
 * string and parameter map straight through. It returns the resulting Observable of ApiResponse
 * for the presenter to subscribe to. No state is kept between calls, and the injected Gson and
 * Application fields are set after construction.
 */
package com.eldatec.mvp.model.assets.ble

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract
import com.eldatec.mvp.model.entity.BlueToothCheckResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class BlueDeviceDataActivityModel  @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), BlueDeviceDataContract.Model{
    /**
     * These fields are filled by field injection after the constructor runs, so reading either one
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun blueToothCheckM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<BlueToothCheckResponse>> {

        // The service method is invoked as soon as blueToothCheckM is called, not when the result
        // is subscribed to; flatMap then forwards the items and errors of the returned inner
        // Observable.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).BlueToothCheckService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun blueToothDataM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {

        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).BlueToothResultService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun BlueToothReportM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<String>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).BlueToothReportService(username,x_token,timeunix,params))
                .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
