/*
 * Binds a refrigerator model option into the same car type row layout. dmodel becomes the title,
 * and the tick is visible only when select is true, gone otherwise.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.ModelList

class RefrigeratorModelAdapter(var content: Context, datas: MutableList<ModelList>)
    : BaseQuickAdapter<ModelList, BaseViewHolder>(R.layout.adapter_car_type, datas) {
    override fun convert(helper: BaseViewHolder, item: ModelList?) {
        item?:return
        val dmodel=item.dmodel
        val isSelect=item.select
        helper.setText(R.id.titleTv,dmodel)
                .setGone(R.id.selectIv,isSelect)//是否选择
    }
}
