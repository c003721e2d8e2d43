/*
 * Supplies the network calls behind the cold-car edit screen: loading one car's edit details by
 * id, fetching the organize list, and submitting edited fields as a string map. Each method gets
 * the ApiService Retrofit interface from the repository manager and passes the username, x_token
 * and timeunix values straight through. It returns the service's Observable unchanged, so the
 * presenter chooses threading and when to subscribe. No state is kept between calls apart from the
 * injected fields.
 */
package com.eldatec.mvp.model.assets.car.edit

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.car.edit.AssetsCarEditContract
import com.eldatec.mvp.model.entity.ColdCarEditResponse
import com.eldatec.mvp.model.entity.OrganizeResponse

import io.reactivex.Observable

import javax.inject.Inject

@ActivityScope
class AssetsCarEditModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    AssetsCarEditContract.Model {
    override fun coldCarEditInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<ColdCarEditResponse>> {
        // Observable.just emits the service Observable once and flatMap re-emits its items, so
        // subscribers receive the response and any error exactly as the service produces them.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .coldCarEditInfoService(username, x_token, timeunix, id))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun organizeM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<OrganizeResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .organizeService(username, x_token, timeunix))
            .flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun coldCarEditPutM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int,
        params: Map<String, String>
    ): Observable<ApiResponse<Any>> {
        // The params map is forwarded as given, so its keys and values must already be in the form
        // the service expects.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .coldCarEditPutService(username, x_token, timeunix, id, params))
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
