/*
 * Renders each home-screen alarm history entry as one line of text: the date and time cut from its
 * alarmon stamp, then a localized label picked from its eventfiled code. BaseQuickAdapter inflates
 * adapter_home_alarm_histroy for each row and passes the row's item to convert. The Context given
 * at construction supplies the label strings.
 */
package com.eldatec.mvp.ui.adapter.home

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AlarmHistroyList

class HomeAlarmHistoryAdapter (content: Context, datas: MutableList<AlarmHistroyList>) :
    BaseQuickAdapter<AlarmHistroyList, BaseViewHolder>(R.layout.adapter_home_alarm_histroy, datas) {
    /**
     * Held only to resolve the label strings in convert.
     */
    var content=content
    override fun convert(helper: BaseViewHolder, item: AlarmHistroyList?) {
        // A null item writes nothing, so the row's text view is left as it was.
        if (item != null) {
            // alarmon looks like "<date>T<time>+<offset>"
            val alarmon=item.alarmon.split("+")[0].split("T")
            val eventFiled=item.eventfiled
            var type=""
            // The match is exact and case-sensitive, one code to one string resource. Any code not
            // listed falls through to the unknow string.
            when(eventFiled){
                "lightdegree"->{
                    type= content.resources.getString(R.string.lightdegree_alarm)
                }
                "offline"->{
                    type= content.resources.getString(R.string.offline_alarm)
                }
                "electricalpower"->{
                    type= content.resources.getString(R.string.electricalpower_alarm)
                }
                "acceleration"->{
                    type= content.resources.getString(R.string.acceleration_alarm)
                }
                "o2"->{
                    type= content.resources.getString(R.string.o2_alarm)
                }
                "co2"->{
                    type= content.resources.getString(R.string.co2_alarm)
                }
                "slope"->{
                    type= content.resources.getString(R.string.slope_alarm)
                }
                "electricalsupply"->{
                    type= content.resources.getString(R.string.electricalsupply_alarm)
                }
                "temperature"->{
                    type= content.resources.getString(R.string.temperature_alarm)
                }
                "humidity"->{
                    type= content.resources.getString(R.string.humidity_alarm)
                }
                "voltage"->{
                    type= content.resources.getString(R.string.voltage_alarm)
                }
                "unplugged"->{
                    type= content.resources.getString(R.string.unplugged_alarm)
                }
                "amplitude"->{
                    type= content.resources.getString(R.string.amplitude_alarm)
                }
                else->{
                    type= content.resources.getString(R.string.unknow)
                }

            }
            // The text is a dot followed by the date, time and label, separated by spaces: parts
            // [d, t] and label L give ".d t L".
            helper?.setText(R.id.text,".${alarmon[0]} ${alarmon[1]} $type")

        }
    }
}
