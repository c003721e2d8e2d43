/*
 * Declares the contract for choosing an alarm disposal type. The model loads the deal tag list as
 * an Observable, and the view gets either the list, which may be null, or an error message.
 */
package com.eldatec.mvp.contract.me.classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import io.reactivex.Observable

/**
 * 通知分类告警 -> 选择告警处置类型
 */
interface ClassifyAlarmTypeContract {
    interface Model : IModel {
        fun triggerDealTagM(username: String, x_token: String, timeunix: String):
                Observable<ApiListResponse<TriggerDealTagResponse>>
    }

    interface View : IView {
        fun OnTriggerDealTagSuccess(response: List<TriggerDealTagResponse>?)
        fun OnTriggerDealTagFaild(errorMsg: String)
    }
}
