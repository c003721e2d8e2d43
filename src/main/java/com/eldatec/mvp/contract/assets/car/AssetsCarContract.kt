/*
 * Serves the cold-chain vehicle list. The Model fetches vehicles using a params map and deletes
 * one by integer id, and the View gets a success or failure callback for each call.
 */
package com.eldatec.mvp.contract.assets.car

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsCarResponse
import io.reactivex.Observable

interface AssetsCarContract {
    interface View : IView {
        fun OnAssetsCarSuccess(assetsCarResponse:AssetsCarResponse?) //成功
        fun OnAssetsCarFaild(errorMsg:String)


        /**
         * The delete callback receives the whole ApiResponse rather than just its data.
         */
        fun OnColdCarDeleteSuccess(assetsCarResponse:ApiResponse<Any>) //删除成功
        fun OnColdCarDeleteFaild(errorMsg:String) //删除失败
    }

    interface Model : IModel {
        fun assetsCarM(                                 //获取车
            username: String,x_token: String,timeunix: String ,params:Map<String, String>
        ): Observable<ApiResponse<AssetsCarResponse>>

        fun coldCarDeleteM(                             //删除车
            username: String,x_token: String,timeunix: String,id:Int
        ): Observable<ApiResponse<Any>>

    }
}
