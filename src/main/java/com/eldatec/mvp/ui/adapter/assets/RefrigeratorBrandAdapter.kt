/*
 * Binds a refrigerator brand option into the shared car type row layout. itemvalue becomes the
 * title, and the tick is visible only when select is true, gone otherwise.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.BrandList

class RefrigeratorBrandAdapter(var content: Context, datas: MutableList<BrandList>)
    : BaseQuickAdapter<BrandList, BaseViewHolder>(R.layout.adapter_car_type, datas) {
    override fun convert(helper: BaseViewHolder, item: BrandList?) {
        item?:return
        val itemvalue=item.itemvalue
        val isSelect=item.select
        helper.setText(R.id.titleTv,itemvalue)
                .setGone(R.id.selectIv,isSelect)//是否选择
    }
}
