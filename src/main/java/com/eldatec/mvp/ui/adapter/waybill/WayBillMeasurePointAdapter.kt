/*
 * Binds each WayBillSensorsResponse into a row of the report's sensor picker. The selection state
 * is read from each item's isSelect and is never changed here.
 */
package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.WayBillSensorsResponse

/**
 * 运单报告：测点多选. Each row shows the sensor title and serial with a check mark when selected;
 * an expired sensor is labelled and cannot be selected (the screen ignores taps on it).
 */
class WayBillMeasurePointAdapter(var content: Context, datas: MutableList<WayBillSensorsResponse>) :
    BaseQuickAdapter<WayBillSensorsResponse, BaseViewHolder>(R.layout.item_way_bill_measure_point, datas) {

    override fun convert(helper: BaseViewHolder, item: WayBillSensorsResponse?) {
        if (item == null) return
        // The check mark needs both isSelect and a live service, so an expired sensor never shows
        // as chosen: isExpired 1 with isSelect true leaves the mark hidden.
        val expired = item.isExpired != 0
        helper.setText(R.id.titleTv, item.title)
            .setText(R.id.serialTv, "${content.resources.getString(R.string.serial_number)}: ${item.serial}")
            .setGone(R.id.tIm, item.isSelect && !expired)
            .setGone(R.id.expiredTv, expired)
            .setText(R.id.expiredTv, content.resources.getString(R.string.service_expired))
    }
}
