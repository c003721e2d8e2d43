/*
 * Builds the server calls behind the device repair flow: a device's manufacturer info by mac, its
 * latest firmware version, and a file download by URL. Each method gets ApiService from the
 * repository manager and calls the matching service method with its arguments in the same order.
 * It wraps the Observable that call returns in Observable.just and flattens it with flatMap.
 */
package com.eldatec.mvp.model.assets.c100b

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.c100b.AssetsRepairProgramContract

import io.reactivex.Observable

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Response

@ActivityScope
class AssetsRepairProgramModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    AssetsRepairProgramContract.Model {
    /**
     * Filled by field injection after construction, so it cannot be read from the constructor.
     */
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    /**
     * @description ：查询设备厂商信息
     */
    override fun c100BManufacturerM(
        username: String,
        x_token: String,
        timeunix: String,
        mac: String
    ): Observable<ApiResponse<AssetsC100BManufacturer>> {
        // Observable.just keeps the service Observable and flatMap re-emits its items and errors,
        // so the caller gets the same stream.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .c100BManufacturerService(username,x_token ,timeunix ,mac))
            .flatMap{ apiResponseObservable ->
                apiResponseObservable
            }
    }

    /**
     * @description ：查询设备最新固件版本信息
     */
    override fun c100BFirmwareVersionM(
        username: String,
        x_token: String,
        timeunix: String,
        params: Map<String, String>
    ): Observable<ApiResponse<AssetsFirmwareUpdateVersion>> {
        // The service method runs as soon as this method is called; only its returned Observable
        // waits for a subscriber.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .c100BFirmwareVersionService(username,x_token, timeunix ,params))
            .flatMap{ apiResponseObservable ->
                apiResponseObservable
            }
    }
    /**
     * @description ：下载文件
     */
    override fun downloadFileM(fileUrl: String): Observable<Response<ResponseBody>> {
        // Returns the raw Response, so the caller sees the HTTP status and unparsed body, not an
        // ApiResponse.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .downloadFileService(fileUrl))
            .flatMap{ apiResponseObservable ->
                apiResponseObservable
            }
    }

}
