/*
 * Wraps two ApiService calls for an assets print preview: one fetches a single header rule detail
 * by numeric id, and the other fetches one page of preview data. That page is narrowed by the
 * remaining string arguments. Each method returns the service observable flattened, with no
 * caching or reshaping of the response.
 */
package com.eldatec.mvp.model.print.assets

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsPrintPreviewContract
import com.eldatec.mvp.model.entity.AssetsPrintPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsPrintPreviewModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsPrintPreviewContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The id goes straight to the service as an Int, and no range check is made here.
     */
    override fun printHeadRuleDetailM(username: String, x_token: String, timeunix: String, id: Int): Observable<ApiResponse<SpoTableHeaderItemResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).printHeadRuleDetailService(username, x_token, timeunix, id)).flatMap { it }
    }

    /**
     * page and pageSize are passed untouched, so no paging bounds are checked in this model. The
     * eight string filters must stay in the exact order that the service signature expects.
     */
    override fun assetsPreviewM(username: String, x_token: String, timeunix: String, page: Int, pageSize: Int, start: String, end: String, serials: String, frequency: String, mintriggertem: String, maxtriggertem: String): Observable<ApiResponse<AssetsPrintPreviewResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).assetsPreviewService(username, x_token, timeunix, page, pageSize, start, end, serials, frequency, mintriggertem, maxtriggertem)).flatMap { it }
    }
}
