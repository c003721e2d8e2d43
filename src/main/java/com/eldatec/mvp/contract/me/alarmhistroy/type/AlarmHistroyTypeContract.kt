/*
 * Fetches the deal-tag list used as alarm query conditions, with the same Model signature as the
 * handling contract's tag call; the View receives a nullable mutable list or an error text.
 */
package com.eldatec.mvp.contract.me.alarmhistroy.type

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import io.reactivex.Observable

/**
 * 警报查询条件类型合约(查询条件)
 */
interface AlarmHistroyTypeContract{

    interface View : IView {

        fun OnTriggerDealTagSuccess(response: MutableList<TriggerDealTagResponse>?)

        fun OnTriggerDealTagFaild(errorMsg:String)

     }
    interface Model : IModel {
        fun triggerDealTagM(username:String,x_token:String,timeunix:String):Observable<ApiListResponse<TriggerDealTagResponse>>

    }
}
