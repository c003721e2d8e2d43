/*
 * Binds WayBillTypeResponse items into the shared type-picker row, using each item's name and
 * isSelect. Which item is selected is decided by the caller, not here.
 */
package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.WayBillTypeResponse

/**
 * 运单状态 / 资产类型选择：same row layout as the other type pickers (name and a check mark).
 */
class WayBillStatusAdapter(var content: Context, datas: MutableList<WayBillTypeResponse>) :
    BaseQuickAdapter<WayBillTypeResponse, BaseViewHolder>(R.layout.adapter_equip_assets_type, datas) {

    override fun convert(helper: BaseViewHolder, item: WayBillTypeResponse?) {
        // The devices container of the shared layout is always hidden for these rows, which carry
        // only a name.
        item?.let {
            helper.setText(R.id.tNameTv, it.typeName)
                .setGone(R.id.tIm, it.isSelect)
                .setGone(R.id.devicesContainer, false)
        }
    }
}
