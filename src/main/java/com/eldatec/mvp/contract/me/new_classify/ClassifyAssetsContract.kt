/*
 * Declares the contract for listing classified assets. The model queries by assetType and
 * organizationId, and the view receives either the list or an error message.
 */
package com.eldatec.mvp.contract.me.new_classify

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse
import io.reactivex.Observable

/**
 * 分类告警 -> 分类告警列表 (查询分类资产)
 */
interface ClassifyAssetsContract {
    interface Model : IModel {
        fun classifyAssetsM(username: String, x_token: String, timeunix: String, assetType: String, organizationId: Int):
        Observable<ApiListResponse<ClassifyAssetsResponse>>
    }
    interface View : IView {
        /**
         * The list parameter is non-null, so a presenter must pass an empty list rather than null.
         */
        fun onClassifyAssetsSuccess(response: List<ClassifyAssetsResponse>)
        fun onClassifyAssetsFail(errorMsg: String)
    }
}
