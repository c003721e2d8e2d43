/*
 * Lists print header rules, showing each rule's name and remark, with clickDefaultTv shown only
 * when isdefault equals 1. editArea is registered as a child click, so taps there reach the
 * adapter's item-child-click listener.
 */
package com.eldatec.mvp.ui.adapter.print

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.PrintHeadRuleData

class SpoTableHeaderSetAdapter(content: Context, datas: MutableList<PrintHeadRuleData>) : BaseQuickAdapter<PrintHeadRuleData, BaseViewHolder>(R.layout.adapter_spo_table_header, datas) {
    var content :Context = content
    override fun convert(helper: BaseViewHolder, item: PrintHeadRuleData) {
        val name = item.name
        val remark = item.remark
        val isdefault = item.isdefault
        helper.setText(R.id.titleNameTv,name.toString())
            .setText(R.id.contentTitleTv,remark.toString())
            .setGone(R.id.clickDefaultTv,isdefault==1)
            .addOnClickListener(R.id.editArea)
    }
}
