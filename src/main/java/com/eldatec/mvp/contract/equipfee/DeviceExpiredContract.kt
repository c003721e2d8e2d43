/*
 * Queries expired device fees with a free-form string map of parameters; the Model yields an
 * ApiResponse wrapping EquipFeeListResponse, and the View gets the unwrapped, nullable body or an
 * error text.
 */
package com.eldatec.mvp.contract.equipfee

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import io.reactivex.Observable

/**
 * 设备过期合约
 */
interface DeviceExpiredContract{

    interface View : IView {

        fun OnDeviceExpiredSuccess(assetsCarResponse: EquipFeeListResponse?)

        fun OnDeviceExpiredFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun deviceExpiredM(username:String,x_token:String,timeunix:String, params:Map<String,String>):Observable<ApiResponse<EquipFeeListResponse>>
    }
}
