/*
 * Lists scanned EPC strings, each with a delete control registered for child clicks. addItem
 * appends a string only when it is not already in data, then redraws the list.
 */
package com.eldatec.mvp.ui.adapter.assets.rfid

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R

class ContinuityScanAdapter(var content: Context, datas: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.adapter_scan_continuity_item, datas
    ) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper == null) {
            return
        }
        item?.let {
            helper.setText(R.id.epcTv, item).addOnClickListener(R.id.deleteTv)
        }
    }

    /**
     * Each call scans data linearly, and the comparison is exact and case-sensitive. Adding "E200"
     * twice leaves one row, but "e200" and "E200" become two rows. notifyDataSetChanged rebinds
     * every visible row, not just the new one.
     */
    fun addItem(item: String) {
        val iterator: Iterator<String> = data.iterator()

        while (iterator.hasNext()) {
            val next: String? = iterator.next()
            if (item == next) {
                return
            }
        }

        data.add(item)
        notifyDataSetChanged()
    }
}
