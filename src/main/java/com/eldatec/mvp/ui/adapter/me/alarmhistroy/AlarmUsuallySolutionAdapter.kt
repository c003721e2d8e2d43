/*
 * Lists common alarm solutions by their content text, reusing the adapter_equip_assets_type row
 * from the tag list. Its tIm mark is always hidden. Null items write nothing to the row.
 */
package com.eldatec.mvp.ui.adapter.me.alarmhistroy

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse

class AlarmUsuallySolutionAdapter (content: Context, datas: MutableList<AlarmUsusllySolutionResponse>) :
    BaseQuickAdapter<AlarmUsusllySolutionResponse, BaseViewHolder>(R.layout.adapter_equip_assets_type, datas) {
    var content=content
    override fun convert(helper: BaseViewHolder, item: AlarmUsusllySolutionResponse?) {
        if (item != null) {
            helper?.setText(R.id.tNameTv,item.content)?.setGone(R.id.tIm,false)
        }

    }
}
