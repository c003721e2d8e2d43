/*
 * Defines the contract for the refrigerator add screen. The Model offers three Observable calls
 * that share the username, x_token and timeunix arguments: one for brands, one for the models of
 * the given brands, and one that submits the new refrigerator. The View has a success and a
 * failure callback for each call.
 */
package com.eldatec.mvp.contract.assets.refrigerator.add

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.RefrigeratorBrandResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse

import io.reactivex.Observable

/*
* 冷链管控-冰箱添加页数据
* */
interface AssetsRefrigeratorAddContract {

    interface Model : IModel {
        fun coldRefrigeratorBrandM(
            username: String,
            x_token: String,
            timeunix: String
        ): Observable<ApiResponse<RefrigeratorBrandResponse>>

        fun coldRefrigeratorBrandModelM(
            username: String,
            x_token: String,
            timeunix: String, brands: String
        ): Observable<ApiResponse<RefrigeratorModelResponse>>

        fun coldRefrigeratorAddM(
            username: String,
            x_token: String,
            timeunix: String,
            params: MutableMap<String, String>
        ): Observable<ApiResponse<Any>>
    }

    interface View : IView {
        /**
         * The brand and model successes take nullable payloads, so the View must cope with a
         * missing body.
         */
        fun OnColdRefrigeratorBrandSuccess(response: RefrigeratorBrandResponse?)
        fun OnColdRefrigeratorBrandFaild(errorMsg: String)
        fun OnColdRefrigeratorBrandModelSuccess(response: RefrigeratorModelResponse?)
        fun OnColdRefrigeratorBrandModelFaild(errorMsg: String)
        /**
         * Unlike the lookups, the add success receives the whole ApiResponse<Any>, which leaves
         * any status fields for the View to read.
         */
        fun OnColdRefrigeratorAddSuccess(response: ApiResponse<Any>)
        fun OnColdRefrigeratorAddFaild(errorMsg: String)
    }
}
