/*
 * Callback that receives the items ClassifyAssetsAdapter's filter matched.
 */
package com.eldatec.mvp.ui.adapter.me.new_classify

import com.eldatec.mvp.model.entity.ClassifyAssetsResponse

interface FilterListener {
    open fun getFilterData(list:List<ClassifyAssetsResponse>)
}
