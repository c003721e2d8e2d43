/*
 * Declares the contract for looking up a PDF file prefix by code. The model returns a
 * PdfFilePrefixResponse inside an ApiResponse, and the view gets either that response, which may
 * be null, or an error message.
 */
package com.eldatec.mvp.contract.print.assets

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.PdfFilePrefixResponse
import io.reactivex.Observable

/**
 * 资产管理 -> 汽车 -> 查询PDF文件前缀
 */
interface AssetsCarReportContract {
    interface Model : IModel {
        fun pdfFilePrefixM(username: String, x_token: String, timeunix: String, code: String):
                Observable<ApiResponse<PdfFilePrefixResponse>>
    }

    interface View : IView {
        fun OnPdfFilePrefixSuccess(response: PdfFilePrefixResponse?)
        fun OnPdfFilePrefixFaild(errorMsg: String)
    }
}
