/*
 * Sends tag records to the server for the NFC record screen: one call uploads tag data and the
 * other files a tag report, each built from a string map supplied by the caller. Both get
 * ApiService from the repository manager and pass along the username, x_token and timeunix values
 * with the map. Each returns the service's Observable for the presenter to subscribe to.
 */
package com.eldatec.mvp.model.assets.nfc

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.nfc.NFCRecordContract
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class NFCRecordModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    NFCRecordContract.Model {
    override fun tagDataM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<UHFUploadSucceesResponse>> {
        // Wrapping the call in just and flattening it yields the same items as the service
        // Observable, so failures from the upload reach the subscriber unchanged.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .NFCDataService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun tagReportM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<String>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .nfcReportService(username, x_token, timeunix, params))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
