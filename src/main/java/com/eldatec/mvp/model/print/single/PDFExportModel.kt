/*
 * Fetches the sensor PDF export result by passing credentials and a parameter map to the Retrofit
 * ApiService and returning that call's Observable. The constructor receives the repository
 * manager, and the application and Gson fields are injected after construction.
 */
package com.eldatec.mvp.model.print.single

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.single.PDFExportContract

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class PDFExportModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), PDFExportContract.Model {

    @Inject lateinit var mApplication: Application

    @Inject lateinit var mGson: Gson

    // The service method runs as soon as this is called, and Observable.just wraps its Observable;
    // flatMap subscribes to that inner Observable only when the returned one is subscribed.
    override fun sensorPDFM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<String>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .sensorPDFService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
