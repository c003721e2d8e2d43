/*
 * Edits a cold-chain vehicle. The Model loads a vehicle's details by integer id, saves changes for
 * that same id from a params map, and fetches the organization list. Each call has a paired
 * success and failure callback on the View.
 */
package com.eldatec.mvp.contract.assets.car.edit

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.ColdCarEditResponse
import com.eldatec.mvp.model.entity.OrganizeResponse
import io.reactivex.Observable

interface AssetsCarEditContract {
    interface View : IView {
        fun OnColdCarEditInfouccess(response:ColdCarEditResponse?) //成功
        fun OnColdCarEditInfoFaild(errorMsg:String)

        fun OnColdCarEditPutSuccess(response:ApiResponse<Any>) //更改成功
        fun OnColdCarEditPutFaild(errorMsg:String)

        /**
         * Unlike the info callback, this one receives the whole ApiListResponse rather than
         * unwrapped data.
         */
        fun OnOrganizeSuccess(response: ApiListResponse<OrganizeResponse>)
        fun OnOrganizeFaild(errorMsg:String)
    }

    interface Model : IModel {
        fun coldCarEditInfoM(                                   //获取冷链车信息
            username: String,x_token: String,timeunix: String ,id:Int
        ): Observable<ApiResponse<ColdCarEditResponse>>

        fun coldCarEditPutM(                                    //更改冷链车信息
            username: String,x_token: String,timeunix: String ,id:Int,params:Map<String, String>
        ): Observable<ApiResponse<Any>>

        fun organizeM( //获取组织机构
            username: String,x_token: String,timeunix: String
        ): Observable<ApiListResponse<OrganizeResponse>>
    }
}
