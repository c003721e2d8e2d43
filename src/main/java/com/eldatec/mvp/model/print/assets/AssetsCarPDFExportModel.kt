/*
 * Forwards one export request to ApiService, obtained from the repository manager, and returns
 * that call's observable of ApiResponse with a String body. The four arguments pass through
 * unchanged and in order, and nothing is cached.
 */
package com.eldatec.mvp.model.print.assets

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsCarPDFExportContract
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsCarPDFExportModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsCarPDFExportContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The service method runs as soon as this method is called, and flatMap then unwraps the
     * observable it returned, so subscribers receive its items directly.
     */
    override fun customDataCarM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<String>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).customDataCarService(username, x_token, timeunix, params)).flatMap { it }
    }
}
