/*
 * Binds each alarm record to a one-line history entry. The entry shows the formatted time followed
 * by a localized event label.
 */
package com.eldatec.mvp.ui.adapter.me.classify

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.utils.DateUtils

/**
 * content supplies the label strings, and rows inflate adapter_home_alarm_histroy.
 */
class ClssifyAlarmHistoryAdapter(var content: Context, datas: MutableList<ClassifyAlarmResponse>) :
        BaseQuickAdapter<ClassifyAlarmResponse, BaseViewHolder>(R.layout.adapter_home_alarm_histroy, datas) {
    override fun convert(helper: BaseViewHolder, item: ClassifyAlarmResponse?) {

        // A null item leaves the row as it is, so recycled views keep their previous text.
        if (item == null) {
            return
        } else {
            var dataTime: Long = item.dataTime
            var dataTime1 = DateUtils().stampToTime(dataTime.toString())
            var eventField = item.eventField
            // Most fields map to an *_alarm string. ap, tvoc, water, particle and salinity reuse
            // their plain names, and unlisted fields map to unknow.
            var eventFieldStr = when (eventField) {
                "lightdegree" -> content.resources.getString(R.string.lightdegree_alarm)
                "offline" -> content.resources.getString(R.string.offline_alarm)
                "electricalpower" -> content.resources.getString(R.string.electricalpower_alarm)
                "acceleration" -> content.resources.getString(R.string.acceleration_alarm)
                "ap" -> content.resources.getString(R.string.ap)
                "o2" -> content.resources.getString(R.string.o2_alarm)
                "co2" -> content.resources.getString(R.string.co2_alarm)
                "tvoc" -> content.resources.getString(R.string.tvoc)
                "slope" -> content.resources.getString(R.string.slope_alarm)
                "water" -> content.resources.getString(R.string.water)
                "electricalsupply" -> content.resources.getString(R.string.electricalsupply_alarm)
                "temperature" -> content.resources.getString(R.string.temperature_alarm)
                "humidity" -> content.resources.getString(R.string.humidity_alarm)
                "voltage" -> content.resources.getString(R.string.voltage_alarm)
                "particle" -> content.resources.getString(R.string.particle)
                "unplugged" -> content.resources.getString(R.string.unplugged_alarm)
                "amplitude" -> content.resources.getString(R.string.amplitude_alarm)
                "salinity" -> content.resources.getString(R.string.salinity);
                else -> content.resources.getString(R.string.unknow)
            }
            // Example: eventField "offline" produces "." + the formatted time + " " + the
            // offline_alarm text.
            helper.setText(R.id.tv_alarm_date_time, "." + dataTime1 + " " + eventFieldStr)
        }
    }
}
