/*
 * WayBillAssetsAdapter's filter calls getFilterData from publishResults, once for each search.
 */
package com.eldatec.mvp.ui.adapter.waybill

import com.eldatec.mvp.model.entity.WayBillAssetseResponse

/**
 * Receives the assets that matched the current keyword, all of them when the keyword is empty.
 */
interface FilterListener {
    fun getFilterData(list: MutableList<WayBillAssetseResponse>)
}
