/*
 * Fetches trajectory data for one asset and the detail of a single point, both through the
 * Retrofit ApiService from the repository manager. Each method forwards its string arguments
 * positionally. It returns the service's Observable flattened through Observable.just, so
 * emissions and errors pass through unchanged. All values stay strings, so the format of times and
 * ids is left to the caller and the server.
 */
package com.eldatec.mvp.model.trajectory

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.trajectory.MapTrajectoryContract
import com.eldatec.mvp.model.entity.MapTrajectoryResponse
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class MapTrajectoryModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    MapTrajectoryContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * The nine parameters are forwarded in declaration order. Swapping two of them, such as
     * starttime and endtime, still compiles because all are String, but it sends the wrong values.
     */
    override fun mapTrajectoryM(
        username: String,
        x_token: String,
        timeunix: String,
        assettype: String,
        assetid: String,
        assetname: String,
        starttime: String,
        endtime: String,
        datamode: String
    ): Observable<ApiResponse<MapTrajectoryResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .mapTrajectoryService(username,
                x_token,
                timeunix,
                assettype,
                assetid,
                assetname,
                starttime,
                endtime,
                datamode))
            .flatMap { it }
    }

    /**
     * This takes assettype and assetid like the trajectory call, but sends one time value instead
     * of a start and end. It goes to aroundAssetPointDetailService.
     */
    override fun resourcePointDetailM(
        username: String,
        x_token: String,
        timeunix: String,
        assettype: String,
        assetid: String,
        time: String
    ): Observable<ApiResponse<ResourcePointDetailResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java)
            .aroundAssetPointDetailService(username,
                x_token,
                timeunix,
                assettype,
                assetid,
                time))
            .flatMap { it }
    }

    /**
     * Only the base-class teardown runs here.
     */
    override fun onDestroy() {
        super.onDestroy()

    }
}
