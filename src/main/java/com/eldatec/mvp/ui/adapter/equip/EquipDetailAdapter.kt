/*
 * Binds one device-reading row. The header shows the title, serial number, last time and position.
 * A when on the item's dataItem code then picks which labels and value rows are shown and which
 * channelData field fills them. Most readings follow one pattern: a value containing "!" is shown
 * up to its first "!" in Red2, and any other value is shown as it is in Chartreuse4. After the
 * branch, three adapter-wide checks run in a fixed order (offline, expired, negative timestamp),
 * and each later one overwrites what the earlier ones wrote, so the last matching check decides
 * what the row shows.
 */
package com.eldatec.mvp.ui.adapter.equip

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.DeviceInfoResponse
import com.eldatec.utils.DateUtils

/**
 * isOnLine and isExpired apply to every row this adapter binds, not to single items. isOnLine
 * equal to 0 greys the values, while a null isOnLine does not, because null is not 0. Any nonzero
 * isExpired replaces the time, position and values. content supplies every string and color used
 * in convert.
 */
class EquipDetailAdapter(
        var isOnLine: Int? = 0,
        var isExpired: Int,
        var content: Context,
        datas: List<DeviceInfoResponse>
) : BaseQuickAdapter<DeviceInfoResponse, BaseViewHolder>(R.layout.adapter_equip_detail, datas) {

    /**
     * Called for each row as it is bound, so the holder may still carry settings from an earlier
     * item; a null item returns before any view is touched.
     */
    override fun convert(helper: BaseViewHolder, item: DeviceInfoResponse?) {
        if (item == null) return
        val channelData = item.channelData
        val serial = item.serial
        val title = item.title
        var time = channelData.time
        var address = channelData.address
        // A null or empty time gives 0, which is not negative, so timeStamp_limit stays 1 and the
        // header prints the time field as it is; only a negative converted value sets
        // timeStamp_limit to 0.
        val timeStamp = if (time != null && time != "") DateUtils().timeStamp(time).toInt() else 0
        val timeStamp_limit = if (timeStamp < 0) 0 else 1
        val dataItem = item.dataItem
        // Expired wins over the timestamp check for the time line, and either one shows "-". The
        // BaseQuickAdapter 2.x setGone flag means visible, so the address line is shown only for
        // codes 15 and 17, and tv_close_open is always hidden.
        helper.setText(R.id.tv_title, title)
                .setText(R.id.tv_equip_id, content.resources.getString(R.string.serial_number) + ": " + serial)
                .setText(R.id.tv_equip_time, if (isExpired != 0) content.resources.getString(R.string.new_time) + ": -" else
                    if (timeStamp_limit != 0) content.resources.getString(R.string.new_time) + ": $time" else content.resources.getString(R.string.new_time) + ": -")
                .setGone(R.id.tv_equip_address, dataItem == 15 || dataItem == 17)
                .setText(R.id.tv_equip_address, if (isExpired != 0) content.resources.getString(R.string.position) + ":-" else content.resources.getString(R.string.position) + ": " + address)
                .setGone(R.id.tv_close_open, false)
        val temperature1 = channelData.temperature
        val humidity1 = channelData.humidity
        val lng = channelData.lng
        val lat = channelData.lat
        val o2 = channelData.o2
        val co2 = channelData.co2
        val power = channelData.power
        val illumination = channelData.lightDegree
        val acceleration = channelData.acceleration
        val amplitude = channelData.amplitude
        val slope = channelData.slope
        val supply = channelData.supply
        val colse_open = channelData.infraredBarrier

        // Codes that share a branch render the same way. A code with no branch gets only the
        // header settings, and value views that a branch does not set keep their previous state on
        // the holder.
        when (dataItem) {
            // linearLayout2 is the second value row; it is shown here for humidity, and for codes
            // 15, 17 and 22, and hidden for single-value codes.
            0, 18, 30 -> {//温湿度
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, true)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.resources.getString(R.string.temp))
                        .setText(R.id.tv_equip_lat, content.resources.getString(R.string.hum))
                // temperature1 must be non-null for these codes, or the !! throws
                // NullPointerException. For example, "28.5!" splits into "28.5" and "", so "28.5"
                // is shown in Red2, while plain "28.5" is shown in Chartreuse4.
                if (temperature1!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, temperature1.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, temperature1.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
                // Same marker rule for humidity, written into the second row's value view; a null
                // humidity throws here.
                if (humidity1!!.contains("!")) {
                    helper.setText(R.id.equip_tv_humidity, humidity1.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_humidity, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_humidity, humidity1.toString()).setTextColor(R.id.equip_tv_humidity, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            // Only temperature is shown, so the second row is hidden and its old value view is
            // left untouched.
            6, 10, 19 -> {//温度
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.resources.getString(R.string.temp))
                if (temperature1!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, temperature1.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, temperature1.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            7 -> {//氧气
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.resources.getString(R.string.oxygen))
                // o2 must be non-null for code 7.
                if (o2!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, o2.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, o2.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            // Power is written with toString and no "!" check or color change, so a null power
            // prints "null" and the text keeps whatever color the holder last had.
            13 -> helper.setGone(R.id.iv_equip_jieT, true)
                    .setGone(R.id.linearLayout2, false)
                    .setGone(R.id.btn_state, false)
                    .setText(R.id.tv_equip_jieT, content.getString(R.string.power))
                    .setText(R.id.equip_tv_h, power.toString())
            9 -> {
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.getString(R.string.carbon_dioxide))
                // co2 must be non-null for code 9; the same marker rule applies.
                if (co2!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, co2.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, co2.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            15, 17 -> {
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, true)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.resources.getString(R.string.lngo))
                        .setText(R.id.equip_tv_h, if (lng!!.length >= 6 && lng.contains(".")) String.format("%.3f", lng.toFloat()) else lng.toString())
                        .setText(R.id.tv_equip_lat, content.resources.getString(R.string.lato))
                        .setText(R.id.equip_tv_humidity, if (lat!!.length >= 6 && lat.contains(".")) String.format("%.3f", lat.toFloat()) else lat.toString())
            }
            // The label is a fixed text rather than a resource. The value comes from
            // channelData.pressure, as it does for 37/38, 26, 29, 31 and 32; those branches differ
            // only in their label.
            40//粒子
            -> {
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, "粒子")
                // pressure must be non-null for every code that reads it, or the !! throws.
                if (channelData.pressure!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            37, 38 -> {//TVOC
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, "TVOC浓度(μg/m³)")
                if (channelData.pressure!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            21 -> {//照度
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.resources.getString(R.string.illumination))
                // illumination is read from channelData.lightDegree and must be non-null for code
                // 21.
                if (illumination!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, illumination.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, illumination.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            // Only code 22 shows btn_state, and it fills three values: slope, acceleration and
            // amplitude. They are written with toString, with no marker handling.
            22 -> helper.setGone(R.id.iv_equip_jieT, true)
                    .setGone(R.id.linearLayout2, true)
                    .setGone(R.id.btn_state, true)
                    .setText(R.id.tv_equip_jieT, content.getString(R.string.inclination))
                    .setText(R.id.equip_tv_h, slope.toString())
                    .setText(R.id.tv_equip_lat, content.getString(R.string.acceleration))
                    .setText(R.id.equip_tv_humidity, acceleration.toString())
                    .setText(R.id.tv_equip_amplitude, content.getString(R.string.amplitude))
                    .setText(R.id.equip_tv_amplitude, amplitude.toString())
            25 -> helper.setGone(R.id.iv_equip_jieT, true)
                    .setGone(R.id.linearLayout2, false)
                    .setGone(R.id.btn_state, false)
                    .setText(R.id.tv_equip_jieT, content.getString(R.string.open_and_close_door))
                    .setText(R.id.equip_tv_h, content.getString(if (colse_open == "0") R.string.close_door else R.string.open_close))//设备的开关状态
            26//气压计
            -> {
                // Code 26 uses the same pressure field and marker rule as the other
                // pressure-reading codes.
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.getString(R.string.pressure))
                if (channelData.pressure!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            29 -> {
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.getString(R.string.pressure1))
                if (channelData.pressure!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            31 -> {
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.getString(R.string.pressure2))
                if (channelData.pressure!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
            32 -> {
                helper.setGone(R.id.iv_equip_jieT, true)
                        .setGone(R.id.linearLayout2, false)
                        .setGone(R.id.btn_state, false)
                        .setText(R.id.tv_equip_jieT, content.getString(R.string.pressure3))
                if (channelData.pressure!!.contains("!")) {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.split("!".toRegex()).toTypedArray()[0]).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Red2))
                } else {
                    helper.setText(R.id.equip_tv_h, channelData.pressure!!.toString()).setTextColor(R.id.equip_tv_h, content.resources.getColor(R.color.Chartreuse4))
                }
            }
        }
        //是不是掉线了
        if (isOnLine == 0) {
            // First of the three overrides. Offline changes only size and color, to 14 and c9, and
            // leaves the text. Expired then sets every value view, including equip_tv_state, to
            // service_expired in Red2. A negative timestamp last writes "-" in Chartreuse4 over
            // three of them. So an expired row with a negative time shows "-" in the values but
            // keeps service_expired in equip_tv_state.
            helper.allTextColor(intArrayOf(R.id.equip_tv_h, R.id.equip_tv_humidity, R.id.equip_tv_amplitude, R.id.equip_tv_state), 14f, content.resources.getColor(R.color.c9))
        }
        //是不是过期
        if (isExpired != 0) helper.allTextViewColor(intArrayOf(R.id.equip_tv_h, R.id.equip_tv_humidity, R.id.equip_tv_amplitude, R.id.equip_tv_state), content.getString(R.string.service_expired), 14f, content.resources.getColor(R.color.Red2))
        //最后传送时间是不是早于1970
        if (timeStamp_limit == 0) helper.allTextViewColor(intArrayOf(R.id.equip_tv_h, R.id.equip_tv_humidity, R.id.equip_tv_amplitude), "-", 14f, content.resources.getColor(R.color.Chartreuse4))

    }
}
