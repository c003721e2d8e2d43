/*
 * Supplies two network calls for an upgrade screen. blueVersionM requests version data by URL, and
 * downloadFileM fetches a file as a raw Retrofit Response. Both take the ApiService proxy from the
 * repository manager and flatten the Observable it returns.
 */
package com.eldatec.mvp.model.assets.ble

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.mvp.contract.assets.ble.BlueDeviceUpGradeContract
import com.eldatec.mvp.model.entity.BlueVersionResponse
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

@ActivityScope
class BlueDeviceUpGradeModel  @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), BlueDeviceUpGradeContract.Model{

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun blueVersionM( fileUrl : String): Observable<BlueVersionResponse> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).blueVersionService(fileUrl))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun downloadFileM(fileUrl: String): Observable<Response<ResponseBody>> {
        // Returning Response of ResponseBody rather than a parsed bean leaves the status code,
        // headers and raw byte stream for the subscriber to handle.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).downloadFileService(fileUrl)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
