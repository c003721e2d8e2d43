/*
 * Supplies the network calls for C100B firmware work: a version query, a file download, a
 * permissions fetch by url, and a message to the upgrade equipment. Each method gets ApiService
 * from the repository manager and returns one endpoint's Observable flattened, so emissions and
 * errors pass straight through. No state is shared, so the order of calls is left to the
 * presenter.
 */
package com.eldatec.mvp.model.assets.c100b

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract

import io.reactivex.Observable

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Response

@ActivityScope
class AssetsFirmwareUpdateModel @Inject constructor(repositoryManager: IRepositoryManager)
    : BaseModel(repositoryManager), AssetsFirmwareUpdateContract.Model {
    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mGson: Gson

    /**
     * 检测固件  查询c100B的版本号
     */
    override fun c100BFirmwareVersionM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<AssetsFirmwareUpdateVersion>> {
        // params is forwarded untouched along with the three auth arguments. The version entity
        // comes back inside ApiResponse.
        return Observable
                .just(
                    mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                            .c100BFirmwareVersionService(
                                username, x_token, timeunix, params
                            )
                )
                .flatMap { it }
    }

    /**
     * fileUrl alone is passed, with no auth arguments. The Response wrapper keeps the HTTP status
     * visible, and the body stays a raw ResponseBody for the caller to read and close.
     */
    override fun downloadFileM(fileUrl: String): Observable<Response<ResponseBody>> {
        return Observable
                .just(mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                        .downloadFileService(fileUrl))
                .flatMap { it }
    }

    /**
     * Only a url is sent, and the entity comes back bare rather than inside ApiResponse.
     */
    override fun c100BPermissionsM(url: String): Observable<AssetsPermissionsEntity> {
        return Observable
                .just(
                    mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)
                            .c100BPermissionsService(url)

                )
                .flatMap { it }
    }

    /**
     * 接收通知
     */
    override fun c100BUpgradeEquipMsgM(
        username: String, x_token: String, timeunix: String, params: Map<String, String>
    ): Observable<ApiResponse<String>> {
        // This mirrors the version query's parameters, but the reply data is a String inside
        // ApiResponse.
        return Observable.just(
            mRepositoryManager.obtainRetrofitService<ApiService>(ApiService::class.java)

                .c100BUpgradeEquipMsgService(
                    username, x_token, timeunix, params
                )
        )
            .flatMap { it }
    }
}
