/*
 * Declares a request for waybill assets, selected by an integer asset type and an integer
 * organization id. The model emits an ApiListResponse of WayBillAssetseResponse. The view receives
 * only a nullable list of those items, or an error message.
 */
package com.eldatec.mvp.contract.waybill.operate

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import io.reactivex.Observable

interface WayBillAssetContract {
    interface View : IView {

        fun onWayBillAssetSuccess(response: List<WayBillAssetseResponse>?)

        fun onWayBillAssetFaild(errorMsg: String)

    }

    interface Model : IModel {

        fun wayBillAssetsM(username: String,
                           x_token: String,
                           timeunix: String,
                           assetType: Int,
                           organizationId: Int):
                Observable<ApiListResponse<WayBillAssetseResponse>>


    }

}
