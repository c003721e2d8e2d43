/*
 * Declares the calls behind the cold store edit screen: fetch a record by Int id, put the changed
 * fields for that id as a string map, and load the organization list. Each Model call shares the
 * username, x_token and timeunix arguments and returns an Observable. The View has matching
 * success and failure callbacks.
 */
package com.eldatec.mvp.contract.assets.store.edit

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.ColdStoreEditResponse
import com.eldatec.mvp.model.entity.OrganizeResponse

import io.reactivex.Observable

/*
* 冷链管控-冷库编辑页数据
* */
interface AssetsStoreEditContract {

    interface Model : IModel {
        fun coldStoreEditInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            id: Int
        ): Observable<ApiResponse<ColdStoreEditResponse>>

        fun coldStoreEditPutM(
            username: String,
            x_token: String,
            timeunix: String,
            id: Int,
            params: Map<String, String>
        ): Observable<ApiResponse<Any>>

        fun organizeM(
            username: String,
            x_token: String,
            timeunix: String
        ): Observable<ApiListResponse<OrganizeResponse>>
    }

    interface View : IView {
        /**
         * This success takes a non-null ColdStoreEditResponse, unlike the nullable payload in the
         * refrigerator edit contract.
         */
        fun OnColdStoreEditInfoSuccess(response: ColdStoreEditResponse)
        fun OnColdStoreEditInfoFaild(errorMsg: String)
        fun OnColdStoreEditPutSuccess(response: ApiResponse<Any>)
        fun OnColdStoreEditPutFaild(errorMsg: String)
        fun OnOrganizeSuccess(response: ApiListResponse<OrganizeResponse>)
        fun OnOrganizeFaild(errorMsg: String)
    }
}
