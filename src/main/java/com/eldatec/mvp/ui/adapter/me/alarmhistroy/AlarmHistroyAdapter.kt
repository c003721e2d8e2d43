/*
 * Builds the detailed alarm history row: timestamp, send result with icon, device name, alarm
 * channel with icon, event label, handling status and trigger kind. Each raw code on the item is
 * turned into a localized string, drawable, mipmap or color through if and when branches. All
 * values are then written in one chained series of setter calls on the view holder. Strings come
 * from the Context passed at construction, while the two colors are read through the adapter's own
 * mContext.
 */
package com.eldatec.mvp.ui.adapter.me.alarmhistroy

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AlarmHistroyList

class AlarmHistroyAdapter (content: Context, datas: MutableList<AlarmHistroyList>) :
    BaseQuickAdapter<AlarmHistroyList, BaseViewHolder>(R.layout.adapter_alarm_histroy, datas) {
    /**
     * Used for every string lookup in convert.
     */
    var content=content
    override fun convert(helper: BaseViewHolder, item: AlarmHistroyList) {
            // alarmon looks like "<date>T<time>+<offset>"
            val s = item.alarmon.split("+")[0].split("T")
            val isSend = item.issend
            val actiontype = item.actiontype
            val devicename = item.devicename
            val eventfiled = item.eventfiled
            val isdeal = item.isdeal
            val remark = item.remark
            val modifiedby = item.modifiedby
            val dealinfo = item.dealinfo
            val triggertype = item.triggertype
            // Only issend == 0 counts as sent. Any other value shows the failure text and the
            // ic_fail drawable.
            val sendStr = if (isSend == 0) content.getString(R.string.sent_successfully) else content.getString(R.string.fail_send)
            val sendTrueOrFalse = if (isSend == 0) R.drawable.ic_succeed else R.drawable.ic_fail
            var type = ""
            // Every branch of the when below assigns an icon, so the 0 start value never reaches
            // setImageResource.
            var typeIml = 0
            when (actiontype) {
                "email" -> {
                    // Channel text is the alarm_mode label, a colon and the channel name. For
                    // example, "voice" gives alarm_mode + ":" + voice, paired with the voice_count
                    // mipmap.
                    type = content.resources.getString(R.string.alarm_mode) + ":" + content.resources.getString(R.string.email)
                    typeIml = R.mipmap.message
                }
                "alertor" -> {
                    type = content.resources.getString(R.string.alarm_mode) + ":" + content.resources.getString(R.string.alertor)
                    typeIml = R.mipmap.siren
                }
                "voice" -> {
                    type = content.resources.getString(R.string.alarm_mode) + ":" + content.resources.getString(R.string.voice)
                    typeIml = R.mipmap.voice_count
                }
                "weixin" -> {
                    type = content.resources.getString(R.string.alarm_mode) + ":" + content.resources.getString(R.string.weixin)
                    typeIml = R.mipmap.weixin
                }
                else -> {
                    // any other action type is shown as a short message
                    type = content.resources.getString(R.string.alarm_mode) + ":" + content.resources.getString(R.string.short_message)
                    typeIml = R.mipmap.sms
                }
            }
            var eventFiledType = ""
            // The same exact code-to-label table as the home alarm list is used here, and
            // unmatched codes show unknow.
            when (eventfiled) {
                "lightdegree" -> {
                    eventFiledType = content.resources.getString(R.string.lightdegree_alarm)
                }
                "offline" -> {
                    eventFiledType = content.resources.getString(R.string.offline_alarm)
                }
                "electricalpower" -> {
                    eventFiledType = content.resources.getString(R.string.electricalpower_alarm)
                }
                "acceleration" -> {
                    eventFiledType = content.resources.getString(R.string.acceleration_alarm)
                }
                "o2" -> {
                    eventFiledType = content.resources.getString(R.string.o2_alarm)
                }
                "co2" -> {
                    eventFiledType = content.resources.getString(R.string.co2_alarm)
                }
                "slope" -> {
                    eventFiledType = content.resources.getString(R.string.slope_alarm)
                }
                "electricalsupply" -> {
                    eventFiledType = content.resources.getString(R.string.electricalsupply_alarm)
                }
                "temperature" -> {
                    eventFiledType = content.resources.getString(R.string.temperature_alarm)
                }
                "humidity" -> {
                    eventFiledType = content.resources.getString(R.string.humidity_alarm)
                }
                "voltage" -> {
                    eventFiledType = content.resources.getString(R.string.voltage_alarm)
                }
                "unplugged" -> {
                    eventFiledType = content.resources.getString(R.string.unplugged_alarm)
                }
                "amplitude" -> {
                    eventFiledType = content.resources.getString(R.string.amplitude_alarm)
                }
                else->{
                    eventFiledType = content.resources.getString(R.string.unknow)
                }
            }
            // Only isdeal == 1 counts as processed, and every other value shows untreated. The
            // same test also chooses the dealTv background and text color and whether the handler
            // message is filled in.
            val deal = if (isdeal == 1) content.getString(R.string.processed) else content.getString(R.string.untreated)
            // A triggertype of 1 is shown as an alarm with the triger_border background and F4
            // text color. Any other value is shown as a reminder with yellow_8_border and FF.
            var trigger=if(triggertype==1) content.getString(R.string.alarm) else content.getString(R.string.remind)
            var triggerDrawable=if(triggertype==1) R.drawable.triger_border else R.drawable.yellow_8_border
            var triggercolor=if(triggertype==1) R.color.F4  else R.color.FF
            // Every view is set on every bind, so a recycled row keeps no values from an earlier
            // item. For a processed alarm the handler line reads "handler: <modifiedby> ·
            // handling_opinions: <dealinfo> , <remark>". For an untreated one it is set to an
            // empty string.
            helper.setText(R.id.time, "${s[0]} ${s[1]}")
                    .setText(R.id.isSucceed, sendStr)
                    .setImageResource(R.id.isSucceedImg, sendTrueOrFalse)
                    .setText(R.id.cName, content.resources.getString(R.string.alarm_equipment) + ":" + devicename)
                    .setText(R.id.type, type)
                    .setImageResource(R.id.typeImg, typeIml)
                    .setText(R.id.eventFiled, eventFiledType)
                    .setText(R.id.dealTv, deal)
                    .setBackgroundRes(R.id.dealTv, if (isdeal == 1) R.drawable.green_8_border else R.drawable.undeal_border)
                    .setTextColor(R.id.dealTv, mContext.resources.getColor(if (isdeal == 1) R.color.OnLine else R.color.F6))
                    .setText(R.id.dealMsgTv, if (isdeal == 1) content.resources.getString(R.string.handler) + ": $modifiedby" +
                            " · " + content.resources.getString(R.string.handling_opinions) + ": $dealinfo" + " , $remark" else "")
                    .setBackgroundRes(R.id.triggertype,triggerDrawable)
                    .setTextColor(R.id.triggertype,mContext.resources.getColor(triggercolor))
                    .setText(R.id.triggertype,trigger)
    }
}
