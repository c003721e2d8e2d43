/*
 * Handles NFC tags. The Model uploads tag data and reports a tag, and each call takes username,
 * x_token, timeunix and a string params map and returns an Observable of ApiResponse. On success
 * the View receives the whole ApiResponse, typed UHFUploadSucceesResponse for the upload and
 * String for the report. On failure it receives an error message.
 */
package com.eldatec.mvp.contract.assets.nfc

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse
import io.reactivex.Observable

/**
 * ================================================
 * NFC扫码功能接入API
 *
 * ================================================
 */
interface NFCRecordContract {
    interface View : IView {
        fun OnTagDataSuccess(response:ApiResponse<UHFUploadSucceesResponse>) //成功
        fun OnTagDataFaild(errorMsg:String) //失败

        fun OnTagReportSuccess(response:ApiResponse<String>) //上报成功
        fun OnTagReportFaild(errorMsg:String) //上报失败
    }

    interface Model : IModel {
        fun tagDataM(                                                             //上传标签数据
            username: String,x_token: String,timeunix: String ,params:Map<String, String>
        ): Observable<ApiResponse<UHFUploadSucceesResponse>>

        fun tagReportM(                                                             //标签上报
            username: String,x_token: String,timeunix: String ,params:Map<String, String>
        ): Observable<ApiResponse<String>>
    }
}
