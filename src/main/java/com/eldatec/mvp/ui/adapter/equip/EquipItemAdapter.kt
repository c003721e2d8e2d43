/*
 * Binds one sensor row of a device list: a title, the last data time, and temperature and humidity
 * readings picked from the row's field/value list. Colour depends on the adapter-wide isOnLine
 * flag. 0 gives Wheat4 everywhere. Any other value gives Chartreuse4, or Red for flagged readings.
 * Each bind first resets colours and hides both readings, then the loop shows and fills them
 * again, so that order must be kept for recycled views.
 */
package com.eldatec.mvp.ui.adapter.equip

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.SensorInfoData
import com.eldatec.mvp.model.entity.SensorInfoValue
import com.eldatec.utils.DateUtils

/**
 * isOnLine is a var read at bind time, so changing it only recolours rows that are bound
 * afterwards.
 */
class EquipItemAdapter(var content: Context, var isOnLine: Int, datas: List<SensorInfoData>?) :
    BaseQuickAdapter<SensorInfoData, BaseViewHolder>(R.layout.adapter_v3_equip_flow, datas) {

    override fun convert(helper: BaseViewHolder, item: SensorInfoData?) {
        // A null item changes nothing, so the recycled view keeps whatever it showed before.
        item?.run {
            val title = item.title
            val lastTime = item.time
            // An empty time string skips parsing and counts as no time. Later, stamp <= 0 puts the
            // no-data text in the time view and "-" in unflagged readings.
            val stamp = if (lastTime == "") 0 else DateUtils().timeStamp(lastTime).toInt()
            val dataVoList = item.data
            // setGone shows the showLL block only on the row at adapter position 0 and removes it
            // on all others. This chain also resets the title colour that a flagged reading may
            // have turned red on an earlier bind.
            helper.setGone(R.id.showLL, helper.adapterPosition == 0)
                .setText(R.id.timeTv, if (stamp <= 0) "暂无最新数据时间" else lastTime)
                .setText(R.id.sensorTitleTv, title)
                .setTextColor(R.id.sensorTitleTv,
                    if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                    else content.resources.getColor(R.color.Chartreuse4)
                )
                .setTextColor(R.id.tepValueTv,
                    if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                    else content.resources.getColor(R.color.Chartreuse4)
                )
                .setTextColor(R.id.rhValueTv,
                    if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                    else content.resources.getColor(R.color.Chartreuse4)
                )
            // Both readings start hidden on every bind (views are recycled); a temperature or
            // humidity entry shows its own.
            helper.setVisible(R.id.tepValueTv, false).setVisible(R.id.rhValueTv, false)
                .setVisible(R.id.tepTv, false).setVisible(R.id.rhTv, false)
            // With an empty list both readings stay hidden, and only the title and time are shown.
            if (dataVoList.isNotEmpty()) {
                dataVoList.size.let {
                    for (index in 0 until it) {
                        val infoValue = dataVoList[index]
                        val field = infoValue.field
                        val value = infoValue.value
                        // Later entries overwrite earlier ones; other fields show nothing here.
                        if (field == "temperature") { //温度
                            // A reading becomes visible whenever its field is present, even if its
                            // value is an empty string.
                            helper.setVisible(R.id.tepValueTv, true).setVisible(R.id.tepTv, true)
                            // a value containing "!" shows the part before it in red
                            if (value.contains("!")) {
                                // Only the text before the first "!" is shown, e.g. "25.3!x" shows
                                // "25.3". This branch ignores stamp, so a flagged value appears
                                // even with no data time. The title also turns red, and it stays
                                // red if the other reading is unflagged, because that branch
                                // leaves the title colour alone.
                                helper.setText(R.id.tepValueTv, value.split("!")[0])
                                    .setTextColor(R.id.tepValueTv,
                                        if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                                        else content.resources.getColor(R.color.Red)
                                    )
                                    .setTextColor(R.id.sensorTitleTv,
                                        if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                                        else content.resources.getColor(R.color.Red)
                                    )
                            } else {
                                // Unflagged values keep the colour set in the reset chain above.
                                helper.setText(R.id.tepValueTv, if (stamp <= 0) "-" else value)
                            }
                        } else if (field == "humidity") { //湿度
                            // Same steps as the temperature branch, applied to the rh views.
                            helper.setVisible(R.id.rhValueTv, true).setVisible(R.id.rhTv, true)
                            if (value.contains("!")) {
                                helper.setText(R.id.rhValueTv, value.split("!")[0])
                                    .setTextColor(R.id.rhValueTv,
                                        if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                                        else content.resources.getColor(R.color.Red)
                                    )
                                    .setTextColor(R.id.sensorTitleTv,
                                        if (isOnLine == 0) content.resources.getColor(R.color.Wheat4)
                                        else content.resources.getColor(R.color.Red)
                                    )
                            } else {
                                helper.setText(R.id.rhValueTv, if (stamp <= 0) "-" else value)
                            }
                        }
                    }
                }
            }
        }
    }
}
