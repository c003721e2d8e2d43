/*
 * Binds a car type option row: the type name goes in titleTv, and setGone shows the tick only when
 * select is true and sets it GONE otherwise.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.CarTypeChooseResponse

class CarTypeChooseAdapter(var content: Context, datas: MutableList<CarTypeChooseResponse>)
    : BaseQuickAdapter<CarTypeChooseResponse, BaseViewHolder>(R.layout.adapter_car_type, datas) {
    override fun convert(helper: BaseViewHolder, item: CarTypeChooseResponse?) {
        item?:return
        val name=item.name
        val nameCode=item.nameCode
        val isSelect=item.select
        helper.setText(R.id.titleTv,name)
                .setGone(R.id.selectIv,isSelect)//是否选择
    }
}
