/*
 * Binds one Sensorinfo reading per row of the sensor list in the resource info dialog. Each field
 * is shown as its localized label, a colon, the value and a fixed unit, so a temp of 4.5 shows the
 * label followed by ": 4.5 ℃".
 */
package com.eldatec.mvp.ui.adapter.resource

import android.annotation.SuppressLint
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.Sensorinfo

class ResourceInfoAdapter(var content: Context, datas: List<Sensorinfo>) : BaseQuickAdapter<Sensorinfo, BaseViewHolder>(R.layout.adapter_resource_info, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Sensorinfo?) {
        if (item == null) {
            // Null entries leave the recycled row unchanged.
            return
        }
        val hum = item.hum
        val serialNumber = item.serial
        val temp = item.temp
        val voltage = item.voltage
        helper.setText(R.id.serial_number, content.resources.getString(R.string.serial_number) + ": " + serialNumber)
                .setText(R.id.tempTv,content.resources.getString(R.string.temperature) + ": " + temp + " ℃")
                .setText(R.id.rhTv, content.resources.getString(R.string.humidity) + ": " + hum + " %RH")
                .setText(R.id.voltageTv , content.resources.getString(R.string.voltage) + ": " + voltage + " V")
    }

}
