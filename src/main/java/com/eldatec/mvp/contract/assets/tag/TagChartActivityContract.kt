/*
 * Links a Model that makes two tag requests, data and report, to a View. Each request takes the
 * identity strings and a parameter map, and the View callbacks receive the full ApiResponse
 * wrappers or an error message.
 */
package com.eldatec.mvp.contract.assets.tag

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse

import io.reactivex.Observable

interface TagChartActivityContract {

    interface Model : IModel {
        fun tagDataM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<UHFUploadSucceesResponse>>

        fun tagReportM(username: String, x_token: String, timeunix: String, params: Map<String, String>): Observable<ApiResponse<String>>

    }

    interface View : IView {
        fun OnTagDataSuccess(response: ApiResponse<UHFUploadSucceesResponse>)
        fun OnTagDataFaild(errorMsg: String)
        /**
         * OnTagDatacover takes the same response type as OnTagDataSuccess, so a single tagDataM
         * result can feed either callback.
         */
        fun OnTagDatacover(response: ApiResponse<UHFUploadSucceesResponse>)
        fun OnTagReportSuccess(response: ApiResponse<String>)
        fun OnTagReportFaild(errorMsg: String)
    }
}
