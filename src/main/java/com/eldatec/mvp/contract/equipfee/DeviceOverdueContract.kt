/*
 * Mirrors the expired-device contract for overdue devices with identical method names and types:
 * it takes a string parameter map and hands the View a nullable EquipFeeListResponse or an error
 * message.
 */
package com.eldatec.mvp.contract.equipfee

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import io.reactivex.Observable

/**
 * 设备欠费合约
 */
interface DeviceOverdueContract{

    interface View : IView {

        fun OnDeviceExpiredSuccess(assetsCarResponse: EquipFeeListResponse?)

        fun OnDeviceExpiredFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun deviceExpiredM(username:String,x_token:String,timeunix:String, params:Map<String,String>):Observable<ApiResponse<EquipFeeListResponse>>
    }
}
