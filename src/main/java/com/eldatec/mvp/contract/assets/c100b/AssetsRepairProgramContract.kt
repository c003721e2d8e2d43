/*
 * Supports the C100B repair program screen by querying the firmware version, looking up
 * manufacturer information by mac, and downloading a file. The version and manufacturer calls
 * carry username, x_token and timeunix and return their data inside ApiResponse. downloadFileM
 * takes only a URL and yields the raw Retrofit Response.
 */
package com.eldatec.mvp.contract.assets.c100b

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.assets.c100b.AssetsC100BManufacturer
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

interface AssetsRepairProgramContract {
    interface View : IView {
        fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) //成功
        fun c100BFirmwareVersionFail(errorMsg:String)

        /**
         * The manufacturer may be null here, but the firmware version callback above takes a
         * non-null value.
         */
        fun c100BManufacturerSuccess(response: AssetsC100BManufacturer?)
        fun c100BManufacturerFail(errorMsg:String)

        fun downloadFileSuccess(response: Response<ResponseBody>)
        fun downloadFileFail(errorMsg: String)
    }

    interface Model : IModel {
        fun c100BFirmwareVersionM(                                                             //固件版本查询
            username: String,x_token: String,timeunix: String ,params:Map<String, String>
        ): Observable<ApiResponse<AssetsFirmwareUpdateVersion>>

        fun c100BManufacturerM(                                                             //制造商信息查询API
            username: String,x_token: String,timeunix: String,mac: String
        ): Observable<ApiResponse<AssetsC100BManufacturer>>

        fun downloadFileM(fileUrl: String): Observable<Response<ResponseBody>> //下载文件
    }
}
