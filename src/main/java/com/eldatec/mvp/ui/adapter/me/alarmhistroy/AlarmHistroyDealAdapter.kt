/*
 * Shows alarm handling tags by name in the adapter_equip_assets_type row. The tIm mark is visible
 * only while the tag's isSelect is true. Null items are skipped, leaving the row as it was.
 */
package com.eldatec.mvp.ui.adapter.me.alarmhistroy

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.TriggerDealTagResponse

class AlarmHistroyDealAdapter (content: Context, datas: MutableList<TriggerDealTagResponse>) :
    BaseQuickAdapter<TriggerDealTagResponse, BaseViewHolder>(R.layout.adapter_equip_assets_type, datas) {
    var content=content
    override fun convert(helper: BaseViewHolder, item: TriggerDealTagResponse?) {
        if (item != null) {
            var name=item.name
            var select=item.isSelect
            helper?.setText(R.id.tNameTv,name)?.setGone(R.id.tIm,select)
        }

    }
}
