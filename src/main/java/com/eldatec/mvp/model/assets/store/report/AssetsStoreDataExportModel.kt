/*
 * Supplies the model for the store data export screen: coldStoreReportM gets ApiService from the
 * repository manager and returns the service's cold-store report call as an Observable of
 * ApiResponse<String>.
 */
package com.eldatec.mvp.model.assets.store.report

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.store.report.AssetsStoreDataExport

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsStoreDataExportModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsStoreDataExport.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun coldStoreReportM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<String>> {
        // Observable.just holds the Observable the service returns, and flatMap subscribes to it,
        // so callers receive its emissions and errors unchanged.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldStoreReportService(username, x_token, timeunix,params))
                .flatMap { apiResponseObservable -> apiResponseObservable }
    }

}
