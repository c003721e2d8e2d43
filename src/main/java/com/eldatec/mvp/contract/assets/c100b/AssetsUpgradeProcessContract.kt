/*
 * Covers the C100B upgrade process. The Model reports upgrade device information and submits an
 * upgrade result, and both calls return an Observable of ApiResponse<String>.
 */
package com.eldatec.mvp.contract.assets.c100b

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

interface AssetsUpgradeProcessContract {
    interface View : IView {
        fun c100BBUpgradeEquipMsgSuccess(response: String) //成功
        fun c100BBUpgradeEquipMsgFail(errorMsg:String)

        fun c100BUpgradeResultSuccess(response: String)
        fun c100BUpgradeResultFail(errorMsg:String)
    }

    interface Model : IModel {
        fun c100BUpgradeEquipMsgM(                                                             //升级设备信息上报
            username: String, x_token: String, timeunix: String,params:Map<String, String>
        ): Observable<ApiResponse<String>>

        /**
         * Unlike the report call, the result submission also takes an id alongside the params map.
         */
        fun c100BUpgradeResultM(                                                             //升级结果提交API
            username: String, x_token: String, timeunix: String,id: String ,params:Map<String, String>
        ): Observable<ApiResponse<String>>
    }
}
