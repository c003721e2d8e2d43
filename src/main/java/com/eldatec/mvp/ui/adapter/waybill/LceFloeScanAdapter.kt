/*
 * Shows each tag's EPC in upper case and keeps rows unique by EPC. addItem is the way scanned tags
 * enter the list.
 */
package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.uhf.UHFTag

import java.util.Locale

/**
 * 冰排盘点：one row per ice-floe EPC, with a delete button reported through the child click
 * listener.
 */
class LceFloeScanAdapter(var content: Context, datas: MutableList<UHFTag>) :
    BaseQuickAdapter<UHFTag, BaseViewHolder>(R.layout.item_lce_floe_scan, datas) {

    override fun convert(helper: BaseViewHolder, item: UHFTag?) {
        if (item == null) return
        // A null EPC shows as the text null, since the "" + prefix turns the value into a string.
        helper.setText(R.id.epcTv, "" + item.epcId?.uppercase(Locale.getDefault()))
            .addOnClickListener(R.id.deleteTv)
    }

    /**
     * Adds a scanned tag unless its EPC is empty or already listed, so a tag read again during the
     * inventory keeps one row.
     */
    fun addItem(item: UHFTag) {
        if (item.epcId == null || item.epcId == "") {
            return
        }
        // A linear scan over the rows. The comparison is case-sensitive, so the same EPC read in
        // different case would get two rows.
        for (next in data) {
            if (item.epcId == next.epcId) {
                return
            }
        }
        data.add(item)
        // Refreshes the whole list rather than the one inserted row.
        notifyDataSetChanged()
    }
}
