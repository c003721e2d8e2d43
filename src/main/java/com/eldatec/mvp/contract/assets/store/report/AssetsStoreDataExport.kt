/*
 * Contract for the cold store report. The Model sends a string parameter map and yields an
 * ApiResponse wrapping a String, and the View gets that String, which may be null, or an error
 * message.
 */
package com.eldatec.mvp.contract.assets.store.report

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse

import io.reactivex.Observable

/*
* 冷链管控-冷库报表数据
* */
interface AssetsStoreDataExport {

    interface Model : IModel {
        fun coldStoreReportM(
            username: String,
            x_token: String,
            timeunix: String,
            params: Map<String, String>
        ): Observable<ApiResponse<String>>
    }

    interface View : IView {
        fun OnAssetsStoreDataExportSuccess(response: String?)
        fun OnAssetsStoreDataExportFaild(errorMsg: String)
    }
}
