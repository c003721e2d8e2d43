/*
 * Supplies the model for the tag chart screen through two calls built the same way. Each passes
 * the username, x_token, timeunix and params map to ApiService, obtained from the repository
 * manager, and returns the service's Observable wrapped by just and flattened by flatMap. tagDataM
 * yields an UHFUploadSucceesResponse payload from NFCDataService, and tagReportM yields a String
 * from nfcReportService.
 */
package com.eldatec.mvp.model.assets.tag

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.tag.TagChartActivityContract
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class TagChatActivityModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), TagChartActivityContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * The four arguments reach NFCDataService unchanged, and no checks are made here.
     */
    override fun tagDataM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<UHFUploadSucceesResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .NFCDataService(username, x_token, timeunix,params))
                .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    /**
     * Mirrors tagDataM but calls nfcReportService and carries a String payload.
     */
    override fun tagReportM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<String>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .nfcReportService(username, x_token, timeunix,params))
                .flatMap { apiResponseObservable -> apiResponseObservable }
    }

}
