/*
 * Defines what the C100B firmware update screen and its data source exchange: version lookup,
 * permission lookup, reporting upgrade device information and downloading a file. Each Model
 * method returns an Observable and has a matching success and failure callback on the View. Only
 * c100BPermissionsM takes a bare url and returns its entity unwrapped, outside ApiResponse.
 * downloadFileM yields the raw Retrofit Response, so the caller must read the status and body
 * itself.
 */
package com.eldatec.mvp.contract.assets.c100b

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * ================================================
 * 固件升级接入API：固件版本查询、权限管理查询、升级设备信息上报、文件下载
 * ================================================
 */
interface AssetsFirmwareUpdateContract {
    interface View : IView {
        fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) //成功
        fun c100BFirmwareVersionFail(errorMsg:String)

        fun c100BPermissionsSuccess(response: AssetsPermissionsEntity) //成功
        fun c100BPermissionsFail(errorMsg:String)

        /**
         * The report result arrives as a nullable String, while the other success callbacks in
         * this View take non-null types.
         */
        fun c100BBUpgradeEquipMsgSuccess(response:String?) //成功
        fun c100BBUpgradeEquipMsgFail(errorMsg:String)

        fun downloadFileSuccess(response: Response<ResponseBody>)
        fun downloadFileFaild(errorMsg: String)
    }

    interface Model : IModel {
        fun c100BFirmwareVersionM(                                                             //固件版本查询
            username: String,x_token: String,timeunix: String ,params:Map<String, String>
        ): Observable<ApiResponse<AssetsFirmwareUpdateVersion>>

        fun c100BPermissionsM(                                                                     //权限管理查询
            url: String
        ):Observable<AssetsPermissionsEntity>

        fun c100BUpgradeEquipMsgM(                                                             //升级设备信息上报
            username: String, x_token: String, timeunix: String,params:Map<String, String>
        ): Observable<ApiResponse<String>>

        fun downloadFileM(fileUrl: String): Observable<Response<ResponseBody>> //下载文件
    }
}
