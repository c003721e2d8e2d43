/*
 * Loads the asset list for one assetType and organizationId as the model side of an MVP screen.
 * Its one request method passes username, x_token and timeunix with these filters to the API
 * service from the repository manager and returns that service's list-response stream.
 */
package com.eldatec.mvp.model.me.new_classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.new_classify.ClassifyAssetsContract
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * 资产列表
 */
@ActivityScope
class ClassifyAssetsModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ClassifyAssetsContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun classifyAssetsM(username: String, x_token: String, timeunix: String, assetType: String, organizationId: Int): Observable<ApiListResponse<ClassifyAssetsResponse>> {
        // Observable.just wraps the service's Observable and the identity flatMap unwraps it, so
        // subscribers receive its items and errors as one flat stream.
        return Observable.just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                .classifyAssetsService(username, x_token, timeunix, assetType, organizationId))
                .flatMap<ApiListResponse<ClassifyAssetsResponse>> { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
