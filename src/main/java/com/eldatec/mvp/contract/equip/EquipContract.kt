/*
 * Contract for device management. The Model lists devices from a parameter map and deletes one
 * device by Int id, both as Observables, and the View has a success and a failure callback for
 * each call.
 */
package com.eldatec.mvp.contract.equip

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.DeviceResponse

import io.reactivex.Observable

/*
* 设备管理数据
* */
interface EquipContract {

    interface Model : IModel {
        fun deviceM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<DeviceResponse>>

        fun deleteDeviceM(
            username: String,
            x_token: String,
            timeunix: String,
            id: Int
        ): Observable<ApiResponse<Any>>
    }

    interface View : IView {
        fun OnDeviceSuccess(deviceResponse: DeviceResponse)
        fun OnDeviceFaild(errorMsg: String)
        /**
         * The delete success gets the whole ApiResponse<Any>, while the listing success gets the
         * unwrapped DeviceResponse.
         */
        fun OnDeleteDeviceSuccess(deviceResponse: ApiResponse<Any>)
        fun OnDeleteDeviceFaild(errorMsg: String)
    }
}
