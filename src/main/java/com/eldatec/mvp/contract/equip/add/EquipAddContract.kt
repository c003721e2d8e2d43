/*
 * Pairs a Model call that submits a device MAC, device name and Int organizeid with View callbacks
 * that receive the whole ApiResponse on success or an error text on failure.
 */
package com.eldatec.mvp.contract.equip.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

/**
 * 设备新增合约
 */
interface EquipAddContract{

    interface View : IView {

        fun OnAddDeviceSuccess(response: ApiResponse<Any>)

        fun OnAddDeviceFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun addDeviceM(username:String,x_token:String,timeunix:String,devicemac : String,devicename:String,organizeid:Int):Observable<ApiResponse<Any>>
    }
}
