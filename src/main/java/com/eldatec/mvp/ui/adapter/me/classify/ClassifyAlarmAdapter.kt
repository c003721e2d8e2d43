/*
 * Renders one alarm record per list row, turning its numeric and string codes into coloured,
 * localized tags. For each item, convert formats the timestamp with DateUtils and then sets up the
 * row in one chained pass over the view holder. That pass covers the handled state, event type,
 * alarm kind, level, send status, time, device title, handling details, the visibility of two
 * extra views, and the value. Strings come from the constructor's content, while colours come from
 * the base class's mContext. Last, the error-type image is rotated according to errorType.
 */
package com.eldatec.mvp.ui.adapter.me.classify

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.utils.DateUtils

/**
 * content supplies the string resources, and datas is handed to BaseQuickAdapter as the backing
 * list. Every row inflates adapter_classify_alarm.
 */
class ClassifyAlarmAdapter(var content: Context, datas: MutableList<ClassifyAlarmResponse>) :
        BaseQuickAdapter<ClassifyAlarmResponse, BaseViewHolder>(R.layout.adapter_classify_alarm, datas) {

    /**
     * The base adapter calls this for each row it binds. item is non-null, so no guard is needed.
     * Example: normalNotification 0 with tSign 1 gives early_warning text in f57 on
     * orange_8_rectangle. Any nonzero normalNotification gives normal_remaind in F6 on
     * undeal_border, whatever tSign is.
     */
    override fun convert(helper: BaseViewHolder, item: ClassifyAlarmResponse) {
        // Fields are read once into locals. handled, normalNotification, tSign, send and errorType
        // are integer codes compared with literals below, while eventField is matched as a string
        // key.
        val dataTime = item.dataTime
        val deviceTitle = item.deviceTitle
        val handled = item.isHandled
        val value = item.value
        val displayValue = item.displayValue
        val level = item.level
        val normalNotification = item.isNormalNotification
        val eventField = item.eventField
        val send = item.isSend
        val alarmReason = item.alarmReason
        val handledBy = item.handledBy
        val remark = item.remark
        val tSign = item.tSign
        val errorType = item.errorType

        // The timestamp is turned into a string before DateUtils formats it; the result only feeds
        // the time label.
        val dataTime1 = DateUtils().stampToTime(dataTime.toString())

        // Each setter returns the holder, so the calls chain. handledTv's visibility depends on
        // normalNotification == 0, and its text, colour and border switch together on handled ==
        // 0. The three when blocks on eventField (text, colour, background) are kept separately,
        // so adding a field means editing all three. Example: "electricalsupply" has its own text
        // but no colour or background case, so it falls to the else branches, DarkOrchid1 and
        // purple_shap. Any unlisted field shows unknow.
        helper
                .setGone(R.id.handledTv, normalNotification == 0)
                .setText(R.id.handledTv, if(handled==0) content.resources.getString(R.string.untreated) else content.resources.getString(R.string.processed))
                .setTextColor(R.id.handledTv, mContext.resources.getColor(if (handled == 0) R.color.F6 else R.color.OnLine))
                .setBackgroundRes(R.id.handledTv, if (handled == 0) R.drawable.undeal_border else R.drawable.green_8_border)
                .setText(R.id.eventFiled, when (eventField) {
                    "lightdegree" -> content.resources.getString(R.string.lightdegree)
                    "offline" -> content.resources.getString(R.string.off_line)
                    "electricalpower" -> content.resources.getString(R.string.electricalpower)
                    "acceleration" -> content.resources.getString(R.string.acceleration_)
                    "ap" -> content.resources.getString(R.string.ap)
                    "o2" -> content.resources.getString(R.string.o2)
                    "co2" -> content.resources.getString(R.string.co2)
                    "tvoc" -> content.resources.getString(R.string.tvoc)
                    "slope" -> content.resources.getString(R.string.slope)
                    "water" -> content.resources.getString(R.string.water)
                    "electricalsupply" -> content.resources.getString(R.string.electricalsupply)
                    "temperature" -> content.resources.getString(R.string.temperature)
                    "humidity" -> content.resources.getString(R.string.humidity)
                    "voltage" -> content.resources.getString(R.string.low_electricalpower)
                    "particle" -> content.resources.getString(R.string.particle)
                    "unplugged" -> content.resources.getString(R.string.unplugged)
                    "amplitude" -> content.resources.getString(R.string.amplitude_)
                    "salinity" -> content.resources.getString(R.string.salinity)
                    else -> content.resources.getString(R.string.unknow)
                })
                .setTextColor(R.id.eventFiled,  when (eventField) {
                    "lightdegree" -> mContext.resources.getColor(R.color.DarkOrchid1)
                    "offline" -> mContext.resources.getColor(R.color.F6)
                    "electricalpower" -> mContext.resources.getColor(R.color.DarkOrchid1)
                    "acceleration" -> mContext.resources.getColor(R.color.DarkOrchid1)
                    "ap" -> mContext.resources.getColor(R.color.f57)
                    "o2" -> mContext.resources.getColor(R.color.f57)
                    "co2" -> mContext.resources.getColor(R.color.f57)
                    "tvoc" -> mContext.resources.getColor(R.color.f57)
                    "salinity" -> mContext.resources.getColor(R.color.f57)
                    "slope" -> mContext.resources.getColor(R.color.DarkOrchid1)
                    "temperature" -> mContext.resources.getColor(R.color.OnLine)
                    "humidity" -> mContext.resources.getColor(R.color.DeepSkyBlue2)
                    "voltage" -> mContext.resources.getColor(R.color.f57)
                    "particle" -> mContext.resources.getColor(R.color.f57)
                    "unplugged" -> mContext.resources.getColor(R.color.F4)
                    "amplitude" -> mContext.resources.getColor(R.color.DarkOrchid1)
                    "water" -> mContext.resources.getColor(R.color.f57)
                    else -> mContext.resources.getColor(R.color.DarkOrchid1)
                })
                .setBackgroundRes(R.id.eventFiled,  when (eventField) {
                    "lightdegree" -> R.drawable.purple_shap
                    "offline" -> R.drawable.undeal_border
                    "electricalpower" -> R.drawable.purple_shap
                    "acceleration" -> R.drawable.purple_shap
                    "amplitude" -> R.drawable.purple_shap
                    "ap" -> R.drawable.orange_8_rectangle
                    "o2" -> R.drawable.orange_8_rectangle
                    "co2" -> R.drawable.orange_8_rectangle
                    "tvoc" -> R.drawable.orange_8_rectangle
                    "salinity" -> R.drawable.orange_8_rectangle
                    "water" -> R.drawable.orange_8_rectangle
                    "slope" -> R.drawable.purple_shap
                    "temperature" -> R.drawable.green_8_border
                    "humidity" -> R.drawable.blue_shap
                    "voltage" -> R.drawable.orange_8_rectangle
                    "particle" -> R.drawable.orange_8_rectangle
                    "unplugged" -> R.drawable.triger_border
                    else -> R.drawable.purple_shap
                })
                .setText(R.id.notificationTv, if (normalNotification == 0) 
                            if(tSign == 0) content.resources.getString(R.string.alarm) else content.getString(R.string.early_warning)
                        else content.getString(R.string.normal_remaind))
                .setTextColor(R.id.notificationTv, if (normalNotification == 0) mContext.resources.getColor(if (tSign == 0) R.color.F4 else R.color.f57)
                                                    else mContext.resources.getColor(R.color.F6))
                .setBackgroundRes(R.id.notificationTv, if (normalNotification == 0) (if(tSign == 0) R.drawable.triger_border else R.drawable.orange_8_rectangle) else R.drawable.undeal_border)
                .setText(R.id.notificationLevel, level.toString()+content.resources.getString(R.string.level))
                .setText(R.id.errorMsg, when (send){
                    -1 -> content.resources.getString(R.string.to_be_sent)
                    -7 -> "已提交"
                    // The send code picks the status tag. -7, 2 and 3 show literal text rather
                    // than string resources, so they stay the same in every locale. Codes not
                    // listed here show unknow.
                    0 -> content.resources.getString(R.string.fail_send)
                    1 -> content.resources.getString(R.string.sent_successfully)
                    2 -> "进行中"
                    3 -> "积压"
                    9 -> content.getString(R.string.record_only)
                    else -> content.resources.getString(R.string.unknow)
                })
                .setTextColor(R.id.errorMsg, when (send){
                    -1 -> mContext.resources.getColor(R.color.F6)
                    -7 -> mContext.resources.getColor(R.color.DeepSkyBlue2)
                    0 -> mContext.resources.getColor(R.color.F4)
                    1 -> mContext.resources.getColor(R.color.OnLine)
                    2 -> mContext.resources.getColor(R.color.DeepSkyBlue2)
                    3 -> mContext.resources.getColor(R.color.F6)
                    9 -> mContext.resources.getColor(R.color.DeepSkyBlue2)
                    else -> mContext.resources.getColor(R.color.F6)
                })
                .setBackgroundRes(R.id.errorMsg, when (send){
                    -1 -> R.drawable.undeal_border
                    -7 -> R.drawable.blue_shap
                    // This background switch must stay aligned with the text and colour switches
                    // above. Example: send 3 gets F6 and undeal_border, the same styling as -1 and
                    // as unlisted codes, and differs only in text.
                    0 -> R.drawable.triger_border
                    1 -> R.drawable.green_8_border
                    2 -> R.drawable.blue_shap
                    3 -> R.drawable.undeal_border
                    9 -> R.drawable.blue_shap
                    else -> R.drawable.undeal_border
                })
                .setText(R.id.time, content.resources.getString(R.string.alarm_time)+":"+dataTime1)
                .setText(R.id.deviceTitle, deviceTitle)
                .setGone(R.id.dealMsgTv, handled != 0)
                .setText(R.id.dealMsgTv, if(handled == 1){
                                            // Handling details are built only when handled is
                                            // exactly 1. Other nonzero values still toggle
                                            // dealMsgTv's visibility but set empty text. An empty
                                            // remark drops the trailing ", remark" part.
                                            if(remark != "")
                                                content.resources.getString(R.string.handler)+": "+handledBy+" · "+content.resources.getString(R.string.alarm_reason)+": "+alarmReason+" , "+remark
                                            else
                                                content.resources.getString(R.string.handler)+": "+handledBy+" · "+content.resources.getString(R.string.alarm_reason)+": "+alarmReason
                                          } else ""
                         )
                .setGone(R.id.notification, eventField == "temperature" || eventField == "humidity" || eventField == "ap" ||
                        eventField == "salinity" || eventField == "o2" || eventField == "co2" || eventField == "particle" || eventField == "tvoc")
                .setGone(R.id.errorTypeImg, normalNotification == 0 && (eventField == "temperature" || eventField == "humidity" || eventField == "ap"
                        || eventField == "salinity" || eventField == "o2" || eventField == "co2" || eventField == "particle" || eventField == "tvoc"))
                .setText(R.id.valueTv, displayValue.toString())
                .setTextColor(R.id.valueTv, mContext.resources.getColor(if (normalNotification == 0) R.color.F4 else R.color.OnLine))

        // The chain above ties errorTypeImg's visibility to normal notifications being 0 and
        // eventField being one of temperature, humidity, ap, salinity, o2, co2, particle or tvoc.
        // The notification view depends on the same eight fields alone. The image is rotated here
        // in every case.
        var errorTypeImg = helper.getView<ImageView>(R.id.errorTypeImg)
        // errorType 0 rotates the image to 270 degrees, and any other value rotates it to 90.
        if(errorType == 0){
            errorTypeImg.setRotation(270f)
        }else{
            errorTypeImg.setRotation(90f)
        }
    }
}
