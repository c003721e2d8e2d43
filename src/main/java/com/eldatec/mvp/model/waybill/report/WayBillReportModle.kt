/*
 * Sends a waybill report request through the Retrofit ApiService held by the repository manager.
 * It hands the Observable of an ApiResponse carrying String data back to the presenter, which
 * chooses threads and handles errors.
 */
package com.eldatec.mvp.model.waybill.report

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.waybill.report.WayBillReportContract
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class WayBillReportModle @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), WayBillReportContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application
    override fun wayBillReportM(username: String,
                                x_token: String,
                                timeunix: String,
                                waybillId: Int,
                                serials: String,
                                frequency: Int): Observable<ApiResponse<String>> {
        // All six arguments go to wayBillReportService in declaration order. The just-then-flatMap
        // pair only unwraps the inner Observable, so its emissions and errors reach the subscriber
        // as they are.
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .wayBillReportService(username, x_token, timeunix, waybillId, serials, frequency))
                .flatMap {
                    it
                }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
