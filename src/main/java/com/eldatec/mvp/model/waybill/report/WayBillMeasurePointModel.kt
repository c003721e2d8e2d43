/*
 * Fetches one waybill's sensor list through the Retrofit ApiService obtained from the repository
 * manager and returns it as an Observable. Threads and errors are left to whoever subscribes.
 */
package com.eldatec.mvp.model.waybill.report

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.waybill.report.WayBillMeasurePointContract
import com.eldatec.mvp.model.entity.WayBillSensorsResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class WayBillMeasurePointModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), WayBillMeasurePointContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application
    override fun wayBillSensorsM(username:String,x_token:String,timeunix:String,waybillId:Int):Observable<ApiListResponse<WayBillSensorsResponse>>{
        // Wrapping the service Observable in just and flattening it emits exactly what the service
        // emits, so the arguments reach wayBillSensorsService unchanged and nothing is added to
        // the stream.
        return Observable.just(mRepositoryManager
            .obtainRetrofitService(ApiService::class.java)
            .wayBillSensorsService(username, x_token,timeunix, waybillId))
            .flatMap {
                it
            }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
