/*
 * Binds one Sensor into each row of the waybill detail's device list. BaseQuickAdapter inflates
 * item_way_bill_info_device and calls convert for each position; convert fills the text views and
 * uses stampText to turn the sensor's start and end seconds into readable dates.
 */
package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.Sensor
import com.eldatec.utils.DateUtils

/**
 * 运单详情中的设备（测点）：title, serial and main serial, and the span the sensor served this
 * waybill. A row tap opens its chart unless the device's service has expired.
 */
class WayBillInfoDeviceAdapter(var content: Context, datas: MutableList<Sensor>) :
    BaseQuickAdapter<Sensor, BaseViewHolder>(R.layout.item_way_bill_info_device, datas) {

    override fun convert(helper: BaseViewHolder, item: Sensor?) {
        // A null item returns early, so the recycled row keeps whatever it showed for its previous
        // item.
        if (item == null) return
        // Any non-zero isExpired counts as expired. Under the library's setGone(id, visible) form,
        // the expired label is shown only then.
        val expired = item.isExpired != 0
        helper.setText(R.id.titleTv, "" + item.title)
            .setText(R.id.serialTv, "${content.resources.getString(R.string.serial_number)}: ${item.serial}")
            .setText(R.id.mainSerialTv, "${content.resources.getString(R.string.equipment_number)}: ${item.mainSerial}")
            .setText(R.id.startTimeTv, stampText(item.startTime))
            .setText(R.id.endTimeTv, stampText(item.endTime))
            .setGone(R.id.expiredTv, expired)
            .setText(R.id.expiredTv, content.resources.getString(R.string.service_expired))
    }

    /** The times are Unix seconds; 0 means not set yet (e.g. the waybill has not arrived). */
    private fun stampText(stamp: Long): String =
        if (stamp <= 0) "-" else DateUtils().stampToTime(stamp.toString())
}
