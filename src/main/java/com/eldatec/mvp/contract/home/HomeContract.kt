/*
 * Lists seven home-screen requests, each pairing a Model call with a success and a failure
 * callback on the View. Every Model method starts with the user name, x_token and timeunix values.
 * The two alarm-summary calls add a string parameter map, while the history call takes its filters
 * and paging as separate arguments. The View mostly receives the unwrapped body, and nothing in
 * these interfaces ties the calls to an order.
 */
package com.eldatec.mvp.contract.home

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AlarmHistroyList
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.model.entity.HomeAssetStatusResponse
import com.eldatec.mvp.model.entity.HomeBalanceResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponseItem
import io.reactivex.Observable

/**
 * 首页合约
 */
interface HomeContract{

    interface View : IView {

        fun OnBalanceSuccess(homeBalanceResponse: HomeBalanceResponse)

        fun OnBalanceFaild(errorMsg:String)

        fun OnAssetStatusSuccess(homeAssetStatusResponse: HomeAssetStatusResponse)

        fun OnAssetStatusFaild(errorMsg:String)

        /**
         * Expired-device and announcement results arrive as a nullable Int, matching the
         * ApiResponse<Int> the Model returns.
         */
        fun OnExpiredDevicesSuccess(response: Int?)

        fun OnExpiredDevicesFaild(errorMsg:String)

        fun OnAnnouncementSuccess(response: Int?)

        fun OnAnnouncementFaild(errorMsg:String)

        fun OnAdvancedAlarmSuccess(response: MutableList<ClassifyAlarmResponse>?)

        fun OnAdvancedAlarmFaild(errorMsg:String)

        /**
         * The View takes a list of NewClassifyAlarmResponseItem rather than the
         * NewClassifyAlarmResponse body that the Model wraps.
         */
        fun onAdvancedAlarmSessionSuccess(response: MutableList<NewClassifyAlarmResponseItem>?)

        fun onAdvancedAlarmSessionFail(errorMsg: String)

        fun OnAlarmHistroySuccess(response: MutableList<AlarmHistroyList>?)

        fun OnAlarmHistroyFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun balanceM(username:String,x_token:String,timeunix:String):Observable<ApiResponse<HomeBalanceResponse>>

        fun assetsStatusM(username:String,x_token:String,timeunix:String):Observable<ApiResponse<HomeAssetStatusResponse>>

        fun expiredDevicesM(username:String,x_token:String,timeunix:String):Observable<ApiResponse<Int>>

        fun announcementM(username:String,x_token:String,timeunix:String):Observable<ApiResponse<Int>>

        fun advancedAlarmM(username:String,x_token:String,timeunix:String, params: Map<String,String>):Observable<ApiListResponse<ClassifyAlarmResponse>>

        fun advancedAlarmSessionM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<NewClassifyAlarmResponse>>

        /**
         * page and itemsperpage are Ints, while every filter, including the start and end times,
         * is passed as a String.
         */
        fun alarmHistroyM(username:String,x_token:String,timeunix:String,alarmType:String,isHandled:String,actionType:String,mainSerial:String,
                          recipient: String,reason:String,messageType:String,starttime: String,endtime:String,page:Int,itemsperpage:Int):Observable<ApiResponse<AlarmHistroyResponse>>
    }
}
