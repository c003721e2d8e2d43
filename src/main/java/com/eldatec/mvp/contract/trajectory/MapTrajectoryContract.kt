/*
 * Declares the requests behind a trajectory map. One fetches an asset's track between a start and
 * an end time in a given data mode. The other fetches point detail for that asset at a single
 * time. The model emits ApiResponse wrappers, while the view callbacks take a nullable
 * MapTrajectoryResponse and a nullable mutable list of Sensorinfo, so the view never sees the
 * wrappers.
 */
package com.eldatec.mvp.contract.trajectory

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.MapTrajectoryResponse
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import com.eldatec.mvp.model.entity.Sensorinfo
import io.reactivex.Observable

/**
 * 轨迹地图
 */
interface MapTrajectoryContract {
    interface View : IView {

        fun onMapTrajectorySuccess(response: MapTrajectoryResponse?)

        fun onMapTrajectoryFaild(errorMsg: String)

        fun OnResourcePointDetailSuccess(resourceResponse: MutableList<Sensorinfo>?)

        fun OnResourcePointDetailFaild(errorMsg: String)
    }

    interface Model : IModel {

        fun mapTrajectoryM( username: String,
                            x_token: String,
                            timeunix: String,
                            assettype: String,
                            assetid: String,
                            assetname: String,
                            starttime: String,
                            endtime: String,
                            datamode: String):Observable<ApiResponse<MapTrajectoryResponse>>

        /**
         * Has the same parameters and return type as resourcePointDetailM in
         * ResourceContract.Model.
         */
        fun resourcePointDetailM(username: String,
                                 x_token: String,
                                 timeunix: String,
                                 assettype: String,
                                 assetid: String,
                                 time: String): Observable<ApiResponse<ResourcePointDetailResponse>>

    }

}
