/*
 * Binds a device-fee row on the same layout and with the same rules as the expiring-list adapter.
 * isExpired 0 selects the remaining and about-to-expire texts with f57 and an orange background.
 * Any other value selects the expired texts with F4 and triger_border. The day count is the
 * absolute value of expiresIn, so -5 shows "5".
 */
package com.eldatec.mvp.ui.adapter.equipfee

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.EquipFeeResponse

class EquipOverdueAdapter(var content: Context, datas: MutableList<EquipFeeResponse>) :
    BaseQuickAdapter<EquipFeeResponse, BaseViewHolder>(R.layout.adapter_equip_fee, datas) {

    override fun convert(helper: BaseViewHolder, item: EquipFeeResponse?) {
        item?.run {
            // The chain writes the plain day count and its colour first. The due-today check below
            // may then overwrite both, so it has to run after this chain.
            helper.setText(R.id.overDueTv,
                if (isExpired == 0) content.getString(R.string.surplus)
                else content.getString(R.string.expired)
            )
                .setText(R.id.showDayTv, Math.abs(expiresIn).toString())
                .setTextColor(R.id.showDayTv,
                    if (isExpired == 0) content.resources.getColor(R.color.f57)
                    else content.resources.getColor(R.color.F4)
                )
                .setText(R.id.serialNumber, mainSerial.toString())
                .setText(R.id.titleTv, title.toString())
                .setText(R.id.timeTv,
                    content.resources.getString(R.string.expiration_date) + serviceEndTime
                )
                .setText(R.id.applyUnit, organizationName.toString())
                .setText(R.id.isExpired,
                    if (isExpired == 0) content.resources.getString(R.string.about_to_expire)
                    else content.resources.getString(R.string.expired)
                )
                .setTextColor(R.id.isExpired,
                    if (isExpired == 0) content.resources.getColor(R.color.f57)
                    else content.resources.getColor(R.color.F4)
                )
                .setBackgroundRes(R.id.isExpired,
                    if (isExpired == 0) R.drawable.orange_8_rectangle
                    else R.drawable.triger_border
                )
            // due today: the day count is replaced by a label
            if (isExpired == 0 && expiresIn == 0) {
                // Applies only when isExpired is 0 and expiresIn is 0: the label replaces the
                // number, and setGone(..., false) hides overDueTv and dayTv.
                helper.setText(R.id.showDayTv, content.resources.getString(R.string.due_today))
                    .setTextColor(R.id.showDayTv, content.resources.getColor(R.color.f57))
                    .setGone(R.id.overDueTv, false)
                    .setGone(R.id.dayTv, false)
            } else {
                // This restores both views for every other row, since a recycled view may have had
                // them hidden by a due-today bind.
                helper.setGone(R.id.overDueTv, true)
                    .setGone(R.id.dayTv, true)
            }
        }
    }
}
