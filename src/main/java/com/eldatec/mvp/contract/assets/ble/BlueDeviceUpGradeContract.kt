/*
 * Contract for two requests, each addressed by a URL: fetching a version description and
 * downloading a file. The view gets a success callback or a message-only failure callback for
 * each.
 */
package com.eldatec.mvp.contract.assets.ble

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.mvp.model.entity.BlueVersionResponse

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

interface BlueDeviceUpGradeContract {

    interface View : IView{
        fun OnBlueVersionSuccess(response: BlueVersionResponse)

        fun OnBlueVersionFaild(errorMsg: String)

        fun OnDownloadFileSuccess(response: Response<ResponseBody>)

        fun OnDownloadFileFaild(errorMsg: String)
    }

    interface Model : IModel{
        fun blueVersionM(
            fileUrl: String
        ): Observable<BlueVersionResponse>

        /**
         * Emits the Retrofit Response wrapping the OkHttp body rather than a parsed type, so the
         * HTTP status and the raw bytes both reach the view.
         */
        fun downloadFileM(
            fileUrl: String
        ): Observable<Response<ResponseBody>>
    }
}
