/*
 * Declares the contract for exporting car asset data to PDF. The model sends a params map, and the
 * view receives either the string payload, which may be null, or an error message.
 */
package com.eldatec.mvp.contract.print.assets

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

/**
 * 资产管理 -> 汽车 -> 导出PDF
 */
interface AssetsCarPDFExportContract {
    interface Model : IModel {
        fun customDataCarM(username: String, x_token: String, timeunix: String, params: Map<String, String>):
                Observable<ApiResponse<String>>
    }

    interface View : IView {
        fun OnCustomDataCarSuccess(response: String?)
        fun OnCustomDataCarFaild(errorMsg: String)
    }
}
