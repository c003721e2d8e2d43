/*
 * Offers two independent requests, one for header rules and one for company configuration, each
 * made through ApiService obtained from the repository manager. Neither method reads state set by
 * the other, so a caller may subscribe to them in any order. Each params map is forwarded exactly
 * as given.
 */
package com.eldatec.mvp.model.print.assets

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsPrintContract
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleResponse
import io.reactivex.Observable
import javax.inject.Inject

/**
 * ActivityScope makes Dagger reuse one instance of this model within an activity's component.
 */
@ActivityScope
class AssetsPrintModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsPrintContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun printHeadRuleM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<PrintHeadRuleResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).printHeadRuleService(username, x_token, timeunix, params)).flatMap { it }
    }

    /**
     * This returns ConfigCompanyResponse instead of a header rule, but the wrapping is the same:
     * the service is called at once and flatMap exposes its items.
     */
    override fun configCompanyM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<ConfigCompanyResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).configCompanyService(username, x_token, timeunix, params)).flatMap { it }
    }
}
