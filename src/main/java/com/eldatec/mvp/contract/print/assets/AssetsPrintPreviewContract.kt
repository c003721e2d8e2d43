/*
 * Declares the contract for the asset print preview. The model loads a page of preview data and
 * the header rule detail that describes the columns. The view receives each result, possibly null,
 * or an error through its own callback pair.
 */
package com.eldatec.mvp.contract.print.assets

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.AssetsPrintPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import io.reactivex.Observable

/**
 * 资产打印 -> 打印预览
 */
interface AssetsPrintPreviewContract {
    interface Model : IModel {
        /**
         * Takes pageNum and pageSize for paging, plus start, end, serials, frequency,
         * mintriggertem and maxtriggertem. All of these filters are Strings, so callers must
         * format any numbers before passing them.
         */
        fun assetsPreviewM(username: String, x_token: String, timeunix: String, pageNum: Int, pageSize: Int, start:
        String, end: String, serials: String, frequency: String, mintriggertem: String, maxtriggertem: String):
                Observable<ApiResponse<AssetsPrintPreviewResponse>>

        /**
         * Fetches the header items for one rule id, as in SpoTableHeaderItemContract.
         */
        fun printHeadRuleDetailM(username: String, x_token: String, timeunix: String, id: Int):
                Observable<ApiResponse<SpoTableHeaderItemResponse>>
    }

    interface View : IView {
        fun OnAssetsPreviewSuccess(response: AssetsPrintPreviewResponse?)
        fun OnAssetsPreviewFaild(errorMsg: String)

        /**
         * Receives a nullable MutableList of items, not the response wrapper.
         */
        fun OnPrintHeadRuleDetailSuccess(response: MutableList<SpoTableHeaderItemData>?)
        fun OnPrintHeadRuleDetailFaild(errorMsg: String)
    }
}
