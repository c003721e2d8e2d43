/*
 * Lists UHFTag inventory entries, each with operate and delete controls registered for child
 * clicks. addItem skips tags with a null or empty epcId and any tag whose epcId is already in
 * data. Otherwise it appends the tag and refreshes the whole list.
 */
package com.eldatec.mvp.ui.adapter.assets.rfid

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.uhf.UHFTag
import java.util.Locale

class InventoryAdapter(var content: Context, datas: MutableList<UHFTag>) :
    BaseQuickAdapter<UHFTag, BaseViewHolder>(
        R.layout.adapter_inventory_item, datas
    ) {

    override fun convert(helper: BaseViewHolder?, item: UHFTag?) {
        if (helper == null) {
            return
        }
        item?.let {
            // Only the display is upper-cased; data keeps the original epcId.
            val uppercase: String = item.epcId.uppercase(Locale.getDefault())
            helper.setText(R.id.epcTv, uppercase)
                .addOnClickListener(R.id.operateTv)
                .addOnClickListener(R.id.deleteTv)
        }
    }

    fun addItem(item: UHFTag) {
        // Rejecting empty IDs here keeps blank rows out of the list.
        if (item.epcId == null || item.epcId == "") {
            return
        }
        //查重
        val iterator: MutableIterator<UHFTag> = data.iterator()
        // Tags are compared only by epcId, and the comparison is case-sensitive. Tags "e2" and
        // "E2" are both kept even though both display as "E2".
        while (iterator.hasNext()) {
            val next: UHFTag = iterator.next()
            if (item.epcId == next.epcId) {
                return; //不需要新增,return
            }
        }
        data.add(item)
        notifyDataSetChanged()
    }
}
