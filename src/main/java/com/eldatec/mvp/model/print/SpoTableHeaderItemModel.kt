/*
 * Activity-scoped model that fetches one print head rule's detail by numeric id through
 * ApiService, taking the same username, token and timestamp arguments that SinglePrintModel passes
 * along.
 */
package com.eldatec.mvp.model.print

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.SpoTableHeaderItemContract
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class SpoTableHeaderItemModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager,), SpoTableHeaderItemContract.Model{
    
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun printHeadRuleDetailM(username: String, x_token: String, timeunix: String,id: Int): Observable<ApiResponse<SpoTableHeaderItemResponse>>{

        // Observable.just holds the already-built service Observable and flatMap subscribes to it,
        // so the returned stream emits exactly what printHeadRuleDetailService emits, with the id
        // passed as given.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java).printHeadRuleDetailService(username,x_token,timeunix,id)
        ).flatMap { apiResponseObservable ->
            apiResponseObservable
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
