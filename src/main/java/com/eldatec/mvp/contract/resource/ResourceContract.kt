/*
 * Declares a resource list request and a per-asset point detail request, each with its own success
 * and failure callback on the view. The list result reaches the view as the same ApiListResponse
 * the model emits. Point detail arrives at the view as a nullable list of Sensorinfo, not as the
 * ApiResponse<ResourcePointDetailResponse> the model returns, so the view never sees that wrapper.
 */
package com.eldatec.mvp.contract.resource

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import com.eldatec.mvp.model.entity.ResourceResponse
import com.eldatec.mvp.model.entity.Sensorinfo
import io.reactivex.Observable

interface ResourceContract {
    interface View : IView {

        fun OnResourceSuccess(resourceResponse: ApiListResponse<ResourceResponse>)

        fun OnResourceFaild(errorMsg: String)

        fun OnResourcePointDetailSuccess(resourceResponse: List<Sensorinfo>?)

        fun OnResourcePointDetailFaild(errorMsg: String)
    }

    interface Model : IModel {

        fun resourceM(  username: String,
                        x_token: String,
                        timeunix: String):Observable<ApiListResponse<ResourceResponse>>

        fun resourcePointDetailM(username: String,
                                 x_token: String,
                                 timeunix: String,
                                 assettype: String,
                                 assetid: String,
                                 time: String): Observable<ApiResponse<ResourcePointDetailResponse>>

    }

}
