/*
 * Renders each UHFTep result of a batch stop as a row. It has the same layout logic as the start
 * adapter, but the labels are stop_measurement or stop_fail. The row shows the upper-cased EPC and
 * a coloured status. The failure message and the reset icon's visibility depend on succeed. The
 * reset icon is registered for child clicks, so the screen can react per row.
 */
package com.eldatec.mvp.ui.adapter.assets.rfid

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.uhf.UHFTep
import java.util.Locale

class BatchRTCStopAdapter(var content: Context, datas: MutableList<UHFTep>) :
    BaseQuickAdapter<UHFTep, BaseViewHolder>(
        R.layout.adapter_batch_stop, datas
    ) {

    override fun convert(helper: BaseViewHolder?, item: UHFTep?) {
        if (helper == null) {
            return
        }
        item?.let {
            val succeed = item.isSucceed
            // The locale-dependent upper-casing affects display only; item.epc itself stays as
            // received.
            val epc: String = item.epc.uppercase(Locale.getDefault())
            helper.setText(R.id.epcTv, epc)
                .setText(
                    R.id.succeedTv,
                    (content.resources.getString(if (succeed) R.string.stop_measurement else R.string.stop_fail))
                )
                .setTextColor(
                    R.id.succeedTv,
                    content.resources.getColor(if (succeed) R.color.Green2 else R.color.Red3)
                )
                .setGone(R.id.line, !succeed)
                .setText(
                    R.id.failMsg,
                    if (succeed) "" else "${item.msg}"
                )
                .setGone(R.id.resetIv, !succeed)
                .addOnClickListener(R.id.resetIv)
        }
    }
}
