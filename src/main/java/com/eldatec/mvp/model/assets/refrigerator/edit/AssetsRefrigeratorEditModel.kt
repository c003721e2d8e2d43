/*
 * Backs the refrigerator edit screen with four ApiService calls behind
 * AssetsRefrigeratorEditContract.Model. They load a record's edit data by id, fetch the
 * organization list, fetch the models for a brand string, and send changes for a record by id.
 * Every method obtains the Retrofit service from the repository manager on each call and passes
 * username, x_token and timeunix through unchanged. It flattens the service Observable with just
 * and flatMap so its items and errors reach the presenter as emitted. Nothing is cached between
 * calls.
 */
package com.eldatec.mvp.model.assets.refrigerator.edit

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.refrigerator.edit.AssetsRefrigeratorEditContract
import com.eldatec.mvp.model.entity.OrganizeResponse
import com.eldatec.mvp.model.entity.RefrigeratorEditResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsRefrigeratorEditModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsRefrigeratorEditContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * The id is forwarded as given, and no range or presence check is made here.
     */
    override fun coldRefrigeratorEditInfoM(username: String, x_token: String, timeunix: String, id: Int): Observable<ApiResponse<RefrigeratorEditResponse>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorEditInfoService(username, x_token, timeunix, id)).flatMap { it }
    }

    override fun organizeM(username: String, x_token: String, timeunix: String): Observable<ApiListResponse<OrganizeResponse>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .organizeService(username, x_token, timeunix)).flatMap { it }
    }

    /**
     * This has the same body as AssetsRefrigeratorAddModel.coldRefrigeratorBrandModelM.
     */
    override fun coldRefrigeratorBrandModelM(username: String, x_token: String, timeunix: String, brands: String): Observable<ApiResponse<RefrigeratorModelResponse>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorBrandModelService(username, x_token, timeunix, brands)).flatMap { it }
    }

    /**
     * Here params is a read-only Map, unlike the MutableMap the add model takes, and it is passed
     * to the service untouched along with id.
     */
    override fun coldRefrigeratorEditPutM(username: String, x_token: String, timeunix: String, id: Int, params: Map<String, String>): Observable<ApiResponse<Any>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorEditPutService(username, x_token, timeunix, id, params)).flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
