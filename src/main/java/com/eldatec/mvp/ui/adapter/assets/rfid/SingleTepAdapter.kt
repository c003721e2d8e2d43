/*
 * Shows the result of a single temperature read. On success, msg is parsed as a float and shown as
 * a temperature with one decimal place. On failure, msg is shown as the fail reason. The voltage
 * line and the reset icon take their visibility flags from succeed, and the reset icon is
 * registered for child clicks.
 */
package com.eldatec.mvp.ui.adapter.assets.rfid

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.uhf.UHFTep
import java.util.Locale

class SingleTepAdapter(var content: Context, datas: MutableList<UHFTep>) :
    BaseQuickAdapter<UHFTep, BaseViewHolder>(
        R.layout.adapter_single_tep_succeed, datas
    ) {

    override fun convert(helper: BaseViewHolder?, item: UHFTep?) {
        if (helper == null) {
            return
        }
        item?.let {
            val succeed = item.isSucceed
            val uppercase: String = item.epc.uppercase(Locale.getDefault())
            helper.setText(R.id.epcTv, uppercase)
                .setText(
                    R.id.succeedTv,
                    (content.resources.getString(if (succeed) R.string.succeed else R.string.fail))
                )
                .setTextColor(
                    R.id.succeedTv,
                    content.resources.getColor(if (succeed) R.color.Green2 else R.color.Red3)
                )
                .setText(
                    R.id.failMsg,
                    if (succeed) "${content.resources.getString(R.string.temperature)}:${
                        String.format(
                            "%.1f",
                            item.msg.toFloat()
                        )
                    }℃"
                    else "${content.resources.getString(R.string.fail_reason)}:${item.msg}"
                )
                .setText(
                    R.id.volTv,
                    "${content.resources.getString(R.string.voltage)}:${item.voltage}V"
                )
                .setGone(R.id.volTv, succeed)
                .setGone(R.id.resetIv, !succeed)
                .addOnClickListener(R.id.resetIv)
        }
    }
}
