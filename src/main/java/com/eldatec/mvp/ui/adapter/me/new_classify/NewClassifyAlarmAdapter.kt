/*
 * Renders one alarm card per item with two status badges (finished and handled), an alarm-type
 * label, the device title and the start time. Handled alarms also get a line naming the handler,
 * the reason and the remark. Each badge takes its text color and background from the same 0 versus
 * non-zero flag. The event field string drives the label's text, color and background through
 * three separate when blocks, so adding an alarm type may need a branch in each.
 */
package com.eldatec.mvp.ui.adapter.me.new_classify

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponseItem

class NewClassifyAlarmAdapter(content: Context,datas: MutableList<NewClassifyAlarmResponseItem>) : BaseQuickAdapter<NewClassifyAlarmResponseItem, BaseViewHolder>(R.layout.new_adapter_classify_alarm, datas) {
    var content :Context = content
    override fun convert(helper: BaseViewHolder, item: NewClassifyAlarmResponseItem) {
        val deviceTitles = item.deviceTitle
        val isFinished = item.isFinished
        val isHandled = item.isHandled
        val eventField = item.eventField
        val alarmReason = item.alarmReason
        val handledBy = item.handledBy
        val remark = item.remark
        // startTime is shown as received, after the start_time label and a colon.
        val startTime = item.startTime
        val finishTag:String =if (isFinished==0) "未结束" else "已结束"
        // Both badges follow one rule: 0 gives color F6 with undeal_border, and any other value,
        // e.g. 1 or 2, gives OnLine with green_8_border. The finished text is hard-coded, while
        // the handled text comes from string resources.
        helper.setText(R.id.isFinishedTv,finishTag)
            .setTextColor(R.id.isFinishedTv,if (isFinished==0) mContext.resources.getColor(R.color.F6)else  mContext.resources.getColor(R.color.OnLine))
            .setBackgroundRes(R.id.isFinishedTv,if (isFinished==0) R.drawable.undeal_border else R.drawable.green_8_border)
        //已处理
        helper.setText(R.id.isHandledTv, content.resources.getString(if (isHandled==0) R.string.untreated else R.string.processed))
            .setTextColor(R.id.isHandledTv,if (isHandled==0)  mContext.resources.getColor(R.color.F6) else  mContext.resources.getColor(R.color.OnLine))
            .setBackgroundRes(R.id.isHandledTv,if (isHandled==0) R.drawable.undeal_border else R.drawable.green_8_border)
        // Keys match exactly, so any value not listed, including a different case such as
        // "Offline", falls back to the unknow string.
        var alarmContent = ""
        when (eventField) {
            "offline" -> alarmContent = content.resources.getString(R.string.off_line)//离线
            "temperature" -> alarmContent = content.resources.getString(R.string.temperature)//温度
            "slope" -> alarmContent = content.resources.getString(R.string.slope)//斜坡
            "amplitude" -> alarmContent = content.resources.getString(R.string.amplitude_)//振幅
            "acceleration" -> alarmContent = content.resources.getString(R.string.acceleration_)//加速度
            "lightdegree" -> alarmContent = content.resources.getString(R.string.lightdegree)//光照
            "electricalsupply" -> alarmContent = content.resources.getString(R.string.electricalsupply)//低电量
            "unplugged" -> alarmContent = content.resources.getString(R.string.unplugged)//拆卸
            "voltage" -> alarmContent = content.resources.getString(R.string.low_electricalpower)//电压过低
            "electricalpower" -> alarmContent = content.resources.getString(R.string.electricalpower)//电池电压
            "ap" -> alarmContent = content.resources.getString(R.string.ap)//气压
            "co2" -> alarmContent = content.resources.getString(R.string.co2)//二氧化碳
            "o2" -> alarmContent = content.resources.getString(R.string.o2)//氧气(水中溶解氧)
            "humidity" -> alarmContent = content.resources.getString(R.string.humidity)//湿度
            "salinity" -> alarmContent = content.resources.getString(R.string.salinity)//盐度

            else -> alarmContent = content.resources.getString(R.string.unknow)

        }
        // Color and background use fewer groups than the text does. Only offline, temperature,
        // humidity and unplugged get their own style, and ap, o2, co2, voltage and salinity share
        // f57 with orange_8_rectangle. Every other type, e.g. slope, gets DarkOrchid1 with
        // purple_shap.
        helper.setText(R.id.alarmReasonTv,alarmContent)
            .setTextColor(R.id.alarmReasonTv,when(eventField){
                //离线
                "offline"->{
                    mContext.resources.getColor(R.color.F6)
                }
                //温度
                "temperature"->{
                    mContext.resources.getColor(R.color.OnLine)
                }
                //湿度
                "humidity"->{
                    mContext.resources.getColor(R.color.DeepSkyBlue2)
                }
                //拆卸
                "unplugged"->{
                    mContext.resources.getColor(R.color.F4)
                }
                //点分和水质类
                "ap","o2","co2","voltage","salinity"->{
                    mContext.resources.getColor(R.color.f57)
                }
                //其他
                else -> mContext.resources.getColor(R.color.DarkOrchid1)
            })
            .setBackgroundRes(R.id.alarmReasonTv,when (eventField){
                "offline" -> R.drawable.undeal_border
                "temperature"->R.drawable.green_8_border
                "humidity"->R.drawable.blue_shap
                "unplugged"->R.drawable.triger_border
                "ap","o2","co2","voltage","salinity"->R.drawable.orange_8_rectangle
                else -> R.drawable.purple_shap
            })
            .setText(R.id.deviceTitleTv, deviceTitles)
            .setText(R.id.finishTv2,content.resources.getString(R.string.start_time)+":"+startTime)
            .setGone(R.id.dealMsgTv,isHandled!=0)
            .setText(R.id.dealMsgTv,if(isHandled==1){
                     // dealMsgTv is visible for any non-zero isHandled but filled only when it
                     // equals 1; other values get empty text. The remark is appended after " , "
                     // unless it equals "". For example, handler A, reason B and remark C give
                     // "<handler>: A · <alarm_reason>: B , C".
                     if(remark!=""){
                         content.resources.getString(R.string.handler)+": "+handledBy+" · "+content.resources.getString(R.string.alarm_reason)+": "+alarmReason +" , "+remark
                     }else{
                         content.resources.getString(R.string.handler)+": "+handledBy+" · "+content.resources.getString(R.string.alarm_reason)+": "+alarmReason
                     }
            }else{
                    ""
            })

    }
}
