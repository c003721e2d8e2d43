/*
 * Binds each waybill to a row and maps its state code to a label, a colour, the time fields shown
 * and whether the start-run button appears.
 */
package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.WayBillData

/**
 * 运单列表
 */
class WayBillAdapter(var content: Context, datas: MutableList<WayBillData>) :
    BaseQuickAdapter<WayBillData, BaseViewHolder>(R.layout.item_way_bill, datas) {

    /**
     * Binds one waybill row: code, state, consignor and consignee, and the times. The state codes
     * are the ones the detail screen uses: 0 in transit, 1 delivered, 2 not shipped, 3 rejected.
     * Only a waybill not yet shipped offers the start-run button, reported through the child click
     * listener.
     */
    override fun convert(helper: BaseViewHolder, item: WayBillData?) {
        if (item == null) return
        // state drives every branch below. With state 2, both departure and completion show "-".
        // With 0, departure is shown and completion is "-". With 1 or 3, both times are shown.
        val state = item.state
        // setGone takes visibility: true shows the start-run button, so only state 2 rows show it.
        // The click listener is attached on every row.
        helper.setText(R.id.codeTv, "" + item.code)
            .setText(R.id.stateTv, when (state) {
                // Any state code outside 0 to 3 shows an empty label.
                0 -> content.resources.getString(R.string.in_transit)
                1 -> content.resources.getString(R.string.delivered)
                2 -> content.resources.getString(R.string.not_shipped)
                3 -> content.resources.getString(R.string.rejected)
                else -> ""
            })
            .setTextColor(R.id.stateTv, content.resources.getColor(when (state) {
                // State 2 and any unknown code fall to the offline colour.
                0 -> R.color.colorPrimary
                1 -> R.color.OnLine
                3 -> R.color.Firebrick5
                else -> R.color.OffLine
            }))
            .setText(R.id.organizeNameTv, "" + item.organizationName)
            .setText(R.id.consignorNameTv, "" + item.consignorName)
            .setText(R.id.consigneeNameTv, "" + item.consigneeName)
            .setText(R.id.createdTimeTv, "" + item.createdTime)
            // Departure and completion times exist only once the waybill has left or finished.
            .setText(R.id.departureTimeTv, if (state == 2) "-" else "" + item.departureTime)
            .setText(R.id.completeTimeTv, if (state == 1 || state == 3) "" + item.completeTime else "-")
            .setGone(R.id.startRunTv, state == 2)
            .addOnClickListener(R.id.startRunTv)
    }
}
