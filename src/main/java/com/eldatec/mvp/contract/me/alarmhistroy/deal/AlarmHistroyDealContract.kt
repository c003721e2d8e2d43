/*
 * Supports handling a triggered alarm: one Model call fetches the list of deal tags, and another
 * submits the record id together with deal info, a remark and a solution text.
 */
package com.eldatec.mvp.contract.me.alarmhistroy.deal

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import io.reactivex.Observable

/**
 * 触发器历史处理合约
 */
interface AlarmHistroyDealContract{

    interface View : IView {

        fun OnTriggerDealTagSuccess(response: MutableList<TriggerDealTagResponse>?)

        fun OnTriggerDealTagFaild(errorMsg:String)

        /**
         * The handling result reaches the View as the whole nullable ApiResponse rather than just
         * its body.
         */
        fun OnTriggerHistoryDealSuccess(response: ApiResponse<Any?>?)

        fun OnTriggerHistoryDealFaild(errorMsg:String)

    }
    interface Model : IModel {
        fun triggerDealTagM(username:String,x_token:String,timeunix:String):Observable<ApiListResponse<TriggerDealTagResponse>>

        fun triggerHistoryDealM(username:String,x_token:String,timeunix:String,id:Int,dealinfo:String,remark:String,solution:String):Observable<ApiResponse<Any>>
    }
}
