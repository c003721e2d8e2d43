/*
 * Wraps the refrigerator add endpoints of ApiService for the add screen's presenter through
 * AssetsRefrigeratorAddContract.Model. Each method gets the Retrofit ApiService from the
 * repository manager on every call and calls one endpoint with username, x_token and timeunix
 * passed on unchanged. It returns that endpoint's Observable wrapped by Observable.just and
 * unwrapped by flatMap { it }, so its items and errors reach the caller as they are emitted. No
 * state is kept between calls beyond the injected fields.
 */
package com.eldatec.mvp.model.assets.refrigerator.add

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.refrigerator.add.AssetsRefrigeratorAddContract
import com.eldatec.mvp.model.entity.RefrigeratorBrandResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsRefrigeratorAddModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsRefrigeratorAddContract.Model {

    /**
     * Dagger sets these by field injection after the constructor runs, so reading either one
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun coldRefrigeratorBrandM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<RefrigeratorBrandResponse>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorBrandService(username, x_token, timeunix)).flatMap { it }
    }

    override fun coldRefrigeratorBrandModelM(username: String, x_token: String, timeunix: String, brands: String): Observable<ApiResponse<RefrigeratorModelResponse>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorBrandModelService(username, x_token, timeunix, brands)).flatMap { it }
    }

    /**
     * The params map goes to coldRefrigeratorAddService as given, and this method neither adds nor
     * checks keys.
     */
    override fun coldRefrigeratorAddM(username: String, x_token: String, timeunix: String, params: MutableMap<String, String>): Observable<ApiResponse<Any>> {
        return Observable.just(mRepositoryManager
                .obtainRetrofitService(ApiService::class.java)
                .coldRefrigeratorAddService(username, x_token, timeunix, params)).flatMap { it }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
