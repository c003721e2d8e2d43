/*
 * Gathers the calls behind the refrigerator edit screen: loading one record by id, loading brand
 * models, loading organizations, and writing changes back by id as a string map. Each Model call
 * takes the same username, x_token and timeunix triple and returns an Observable. Each call has a
 * success and a failure callback on the View.
 */
package com.eldatec.mvp.contract.assets.refrigerator.edit

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.OrganizeResponse
import com.eldatec.mvp.model.entity.RefrigeratorEditResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse

import io.reactivex.Observable

/*
* 冷链管控-冰箱编辑页数据
* */
interface AssetsRefrigeratorEditContract {

    interface Model : IModel {
        fun coldRefrigeratorBrandModelM(
            username: String,
            x_token: String,
            timeunix: String,
            brands: String
        ): Observable<ApiResponse<RefrigeratorModelResponse>>

        /**
         * Here id is an Int, while the detail contract identifies assets with a String assertid.
         */
        fun coldRefrigeratorEditInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            id: Int
        ): Observable<ApiResponse<RefrigeratorEditResponse>>

        /**
         * params is a read-only Map, unlike the MutableMap taken by the add contract.
         */
        fun coldRefrigeratorEditPutM(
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
        fun OnRefrigeratorBrandModelSuccess(response: RefrigeratorModelResponse?)
        fun OnRefrigeratorBrandModelFaild(errorMsg: String)
        fun OnColdRefrigeratorBrandModelSuccess(response: RefrigeratorModelResponse?)
        fun OnColdRefrigeratorBrandModelFaild(errorMsg: String)
        fun OnColdRefrigeratorEditInfoSuccess(response: RefrigeratorEditResponse?)
        fun OnColdRefrigeratorEditInfoFaild(errorMsg: String)
        fun OnColdRefrigeratorEditPutSuccess(response: ApiResponse<Any>)
        fun OnColdRefrigeratorEditPutFaild(errorMsg: String)
        /**
         * Organization results arrive as the full ApiListResponse wrapper, not as an extracted
         * list.
         */
        fun OnOrganizeSuccess(response: ApiListResponse<OrganizeResponse>)
        fun OnOrganizeFaild(errorMsg: String)
    }
}
