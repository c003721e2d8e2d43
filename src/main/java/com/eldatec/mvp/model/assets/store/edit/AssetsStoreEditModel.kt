/*
 * Backs the asset-store edit screen with three independent requests: load the current record by
 * id, list the organizations, and send the edited fields back for that id. Each method only wraps
 * an ApiService call in Observable.just and flattens it. Nothing is shared between the methods, so
 * this class imposes no call order; any sequencing, such as loading before saving, is up to the
 * presenter.
 */
package com.eldatec.mvp.model.assets.store.edit

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.store.edit.AssetsStoreEditContract
import com.eldatec.mvp.model.entity.ColdStoreEditResponse
import com.eldatec.mvp.model.entity.OrganizeResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsStoreEditModel @Inject constructor(
    repositoryManager: IRepositoryManager
) : BaseModel(repositoryManager), AssetsStoreEditContract.Model {
    @Inject lateinit var mGson: Gson
    @Inject lateinit var mApplication: Application

    /**
     * id selects the record, and the reply carries a single ColdStoreEditResponse, unlike the list
     * envelope that organizeM returns.
     */
    override fun coldStoreEditInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<ColdStoreEditResponse>> {
        return Observable
            .just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldStoreEditService(username, x_token, timeunix, id))
            .flatMap { it }
    }

    /**
     * Takes no id or params; only the credentials and timestamp reach organizeService, and the
     * reply is a list envelope of OrganizeResponse.
     */
    override fun organizeM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<OrganizeResponse>> {
        return Observable
            .just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .organizeService(username, x_token, timeunix))
            .flatMap { it }
    }

    /**
     * id picks the record to update and params carries the edited fields as string pairs; the
     * reply payload is typed only as Any.
     */
    override fun coldStoreEditPutM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        return Observable
            .just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .coldStoreEditPutService(username, x_token, timeunix, id, params))
            .flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
