/*
 * Declares three model calls for editing a cold box: fetch its current info by numeric id, submit
 * changes for that id as a string map, and list organizations. Each has success and failure
 * callbacks on the view. The fetch callback gets the nullable ColdBoxEditResponse on its own,
 * while the submit and organization callbacks get the whole response objects.
 */
package com.eldatec.mvp.contract.assets.box.edit

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.ColdBoxEditResponse
import com.eldatec.mvp.model.entity.OrganizeResponse

import io.reactivex.Observable

interface AssetsBoxEditContract {

    interface View : IView{

        fun OnColdBoxEditInfoSuccess(response: ColdBoxEditResponse?)

        fun OnColdBoxEditInfoeFaild(errorMsg: String)

        /**
         * Failure callback for coldBoxEditPutM; its success counterpart is OnColdBoxEditPutSuccess
         * below.
         */
        fun OnColdBoAEditPutFaild(errorMsg: String)

        fun OnColdBoxEditPutSuccess(response: ApiResponse<Any?>)

        fun OnOrganizeSuccess(response: ApiListResponse<OrganizeResponse>)

        fun OnOrganizeFaild(errorMsg: String)
    }

    interface Model : IModel{

        fun coldBoxEditInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            id:Int
        ): Observable<ApiResponse<ColdBoxEditResponse>>

        fun coldBoxEditPutM(
            username: String,
            x_token: String,
            timeunix: String,
            id:Int,
            params: Map<String, String>
        ): Observable<ApiResponse<Any>>

        /**
         * Takes no id or parameters, only the credentials and time stamp, and yields a list of
         * organizations.
         */
        fun organizeM(
            username: String,
            x_token: String,
            timeunix: String
        ):Observable<ApiListResponse<OrganizeResponse>>
    }
}
