/*
 * Fetches device details by asset type and asset id; the Model returns a list-wrapped response,
 * while the View's success callback takes only the possibly null list of DeviceInfoResponse items.
 */
package com.eldatec.mvp.contract.equip.detail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.DeviceInfoResponse
import io.reactivex.Observable

/**
 * 设备详情合约
 */
interface EquipDetailContract{

    interface View : IView {
        fun OnDeviceInfoSuccess(apiListResponse: List<DeviceInfoResponse>?)

        fun OnDeviceInfoFaild(errorMsg:String)
     }

    interface Model : IModel {
        fun deviceInfoM(username:String,x_token:String,timeunix:String,assettype :String,assetid:String):Observable<ApiListResponse<DeviceInfoResponse>>
    }
}
