/*
 * Activity-scoped model that turns presenter calls into ApiService requests, passing the username,
 * token, timestamp and parameter map through unchanged. Both request methods follow one pattern:
 * the service Observable is built at call time, wrapped by Observable.just and flattened back, so
 * subscribers get whatever ApiResponse the service emits.
 */
package com.eldatec.mvp.model.print

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.SinglePrintContract
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class SinglePrintModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager,), SinglePrintContract.Model{
    
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun printHeadRuleM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<PrintHeadRuleResponse>>{
           // The service method runs when printHeadRuleM is called, not on subscribe; flatMap then
           // subscribes to that inner Observable, so its items and errors pass straight through.
           return Observable.just(
                mRepositoryManager.obtainRetrofitService(ApiService::class.java).printHeadRuleService(username,x_token,timeunix,params)
            ).flatMap { apiResponseObservable ->
                apiResponseObservable
            }
    }

    /**
     * Same wrap-and-flatten path as printHeadRuleM, for the company configuration request.
     */
    override fun configCompanyM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<ConfigCompanyResponse>>{
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java).configCompanyService(username,x_token,timeunix,params)
        ).flatMap { apiResponseObservable ->
            apiResponseObservable
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
