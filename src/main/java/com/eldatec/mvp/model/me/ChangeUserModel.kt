/*
 * Fetches account data for the change-user screen through Retrofit services obtained from the
 * repository manager. Each method gets the ApiService, calls one endpoint and returns that
 * endpoint's stream, so the request runs when the caller subscribes. The username, x_token and
 * timeunix arguments pass to the service unchanged and in the same order.
 */
package com.eldatec.mvp.model.me

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.ChangeUserContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo
import io.reactivex.Observable
import javax.inject.Inject

/**
 * [ChangeUserModel]是一个实现了[ChangeUserContract.Model]接口的Model，
 * 它主要用于进行数据处理如从服务器获取数据、存储数据和缓存数据等操作
 */
@ActivityScope
class ChangeUserModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ChangeUserContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * 切换用户界面：获取状态显示实体
     */
    override fun authInfoM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<UserInfo>> {
        // Wrapping the service Observable in just and flattening it yields the same emissions,
        // errors included, as subscribing to the service stream directly.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).authInfoService(username, x_token, timeunix)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    /**
     * 切换用户界面：获取状态权限实体
     */
    override fun msfxM(username: String, x_token: String, timeunix: String): Observable<ApiResponse<MSFXResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).msfxService(username, x_token, timeunix)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun registerPermissionM(url: String, timeUnix: String): Observable<RegisterPermissionsResponse> {
        // Unlike the other two calls, this result is not wrapped in ApiResponse, and the URL comes
        // from the caller rather than from the service definition.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).registerPermissionsService(url, timeUnix)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
