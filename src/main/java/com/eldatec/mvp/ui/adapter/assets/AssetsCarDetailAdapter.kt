/*
 * Binds each DeviceDataShow to a row of adapter_assets_car_detail: a header with the device's
 * serial, type, online state and battery level, and a TagFlowLayout with one tag view per
 * ChannelInfo. convert fills the header from deviceInfo, then installs a new TagAdapter whose
 * getView inflates flow_layout_assets and uses the channel's dataItem code to pick which value
 * rows to show and what they hold. After that branch, three device-level steps run in fixed order:
 * the expiry overlay, the live check on the channel time, and offline graying. Each later step
 * overrides texts or colors set by the earlier ones. Tag taps go to the TagClicklistener, which
 * must be set through setTagClickListener before any tag is tapped.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.eldatec.R
import com.eldatec.mvp.model.entity.ChannelInfo
import com.eldatec.mvp.model.entity.DeviceDataShow
import com.eldatec.mvp.ui.adapter.equip.allTextViewColor
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil

/**
 * content is the Context used for every string, color and the placeholder View in the empty case.
 * The datas list goes straight to BaseQuickAdapter, which calls convert once for each row it
 * binds, passing the matching item.
 */
class AssetsCarDetailAdapter(
        var content: Context,
        datas: MutableList<DeviceDataShow>
) : BaseQuickAdapter<DeviceDataShow, BaseViewHolder>(
        R.layout.adapter_assets_car_detail, datas) {

    /**
     * Only the tag click lambda reads this field; binding never touches it. Because it is
     * lateinit, a tag tap before setTagClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tagClicklistener: TagClicklistener

    /**
     * Runs whenever a row is bound, including when RecyclerView reuses a holder that showed
     * another item, so any view left unwritten keeps its earlier content. The header is filled
     * first. The flow layout then gets a new TagAdapter whose getView reads isExpired and isOnLine
     * from this call.
     */
    override fun convert(helper: BaseViewHolder, item: DeviceDataShow?) {
        // A null item leaves the reused row exactly as it was; nothing is cleared.
        if (null == item) {
            return
        }
        var deviceInfo = item.deviceInfo
        var channelInfos = item.channelInfos
        //在线状态0是离线1是在线
        var isOnLine = deviceInfo?.isOnLine
        // Stays 0 when deviceInfo is null, so channels of such an item render as not expired:
        // address and time may show, and the expired overlay is skipped.
        var isExpired = 0
        if (null != deviceInfo) {
            var serial = deviceInfo.serial
            var typeName = deviceInfo.typeName
            var voltageRate = deviceInfo.voltageRate
            isExpired = deviceInfo.isExpired

            // These header views are written only when deviceInfo is non-null; otherwise they keep
            // whatever a previous bind or the layout put there. Online text and the green shape
            // need isOnLine to be exactly 1; 0, null or any other value gives the offline text and
            // the gray shape.
            helper.setText(R.id.serialTv, "${content.resources.getString(R.string.equipment_number)}: $serial")
                    .setText(R.id.typeNameTv, "${content.resources.getString(R.string.equipment_type)}: $typeName")
                    .setText(R.id.stateTv, if (isOnLine != null && isOnLine == 1) content.resources.getString(R.string.on_line) else content.resources.getString(R.string.off_line))
                    .setImageResource(R.id.stateIv, if (isOnLine != null && isOnLine == 1) R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
            if (voltageRate != "") {
                var v = voltageRate.toDouble()
                helper.setText(R.id.voltageTv, "$voltageRate%")
                        .setImageResource(R.id.voltageImg, when {
                            // Bands are checked from the top with closed lower ends. '0' or '-3'
                            // picks empty_battery, '24.9' low_battery, '25' modle_battery, '75.5'
                            // h_battery, and '76' or more, including values over 100,
                            // full_battery. The text keeps the raw string, so '30' shows as 30%.
                            v <= 0 -> R.mipmap.empty_battery
                            v > 0 && v < 25 -> R.mipmap.low_battery
                            v >= 25 && v < 50 -> R.mipmap.modle_battery
                            v >= 50 && v < 76 -> R.mipmap.h_battery
                            else -> R.mipmap.full_battery
                        }
                        )
            } else {
                // Both battery views are written in this branch as well, so a reused row does not
                // keep the previous device's battery icon.
                helper.setText(R.id.voltageTv, "")
                helper.setImageResource(R.id.voltageImg, R.mipmap.no_battery)
            }
        }

        // Tags are built only when there is at least one channel. With no channels the flow layout
        // is given an empty adapter.
        if (null != channelInfos && channelInfos!!.size > 0) {
            // Looked up again on every bind. The ?. means a layout without this id skips tag
            // building instead of crashing.
            var flowlayout: TagFlowLayout? = helper.getView(R.id.flowlayout)
            flowlayout?.apply {
                // A new adapter is installed on every bind, replacing the previous item's tags.
                // isExpired and isOnLine are read once in convert, so each tag view shows the
                // device state as it was when this row was bound.
                setAdapter(object : TagAdapter<ChannelInfo>(channelInfos) {
                    override fun getView(parent: FlowLayout?, position: Int, t: ChannelInfo): View {
                        // Every tag gets a newly inflated view with attachToRoot false, so no
                        // state carries over from earlier tags. A row whose visibility the
                        // dataItem branch does not set keeps the flow_layout_assets default. An
                        // unmatched dataItem code therefore shows the layout defaults, except
                        // fourLL, which is hidden first.
                        var v: View = LayoutInflater.from(parent?.getContext()).inflate(R.layout.flow_layout_assets, flowlayout, false)
                        var title = t.title
                        v.findViewById<TextView>(R.id.titleTv).text = title
                        var serial = t.serial
                        v.findViewById<TextView>(R.id.sensorTv).text = "${content.resources.getString(R.string.serial_number)}: $serial"
                        var channelData = t.channelData
                        var time = channelData?.time
                        // A null or empty time gives 0, which still counts as live. Otherwise
                        // DateUtils().timeStamp converts the string and toInt narrows the result;
                        // only its sign is used below.
                        var timeStamp = if (time == null || time == "") {
                            0
                        } else {
                            // Logs the length of the time string at error level each time a tag
                            // view is built.
                            LogUtil.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!${time.length}")
                            DateUtils().timeStamp(time).toInt()
                        }
                        // isLine is false only when the converted timestamp is negative. It
                        // decides whether the time text shows and whether allTextViewColor is
                        // called further down.
                        var isLine = if (timeStamp < 0) false else true
                        var address = channelData?.address

                        //15 17才显示
                        var dataItem = t.dataItem

                        // Address shows only for dataItem 15 and 17, the codes whose branch shows
                        // longitude and latitude. For every other code the view is GONE, although
                        // its text is still set on the next line.
                        v.findViewById<TextView>(R.id.addressTv).visibility = if (dataItem == 15 || dataItem == 17) View.VISIBLE else View.GONE
                        // When expired, the address reads as the label followed by ':-'. A null
                        // address is not replaced, so Kotlin's string template prints it as null.
                        v.findViewById<TextView>(R.id.addressTv).text = if (isExpired == 0) "${content.resources.getString(R.string.position)}: $address" else "${content.resources.getString(R.string.position)}:-"
                        //新-判断时间
                        v.findViewById<TextView>(R.id.timeTv).text = if (isExpired == 0 && isLine == true) "${content.resources.getString(R.string.new_time)}: $time" else "${content.resources.getString(R.string.new_time)}:-"

                        // These readings default to an empty string when channelData or the field
                        // is null, so the contains('!') checks below get a non-null string and
                        // show an empty value. power, acceleration, amplitude, slope and
                        // infraredBarrier stay nullable and print as null in templates.
                        var temperature = channelData?.temperature ?: ""
                        var humidity = channelData?.humidity ?: ""
                        var lng = channelData?.lng ?: ""
                        var lat = channelData?.lat ?: ""
                        var o2 = channelData?.o2 ?: ""
                        var co2 = channelData?.co2 ?: ""
                        var power = channelData?.power
                        var lightDegree = channelData?.lightDegree ?: ""
                        var acceleration = channelData?.acceleration
                        var amplitude = channelData?.amplitude
                        var slope = channelData?.slope
                        var electromagnet = channelData?.supply
                        var infraredBarrier = channelData?.infraredBarrier
                        var pressure = channelData?.pressure ?: ""

                        // fourLL is hidden before the branch for every code, and no branch below
                        // turns it back on.
                        v.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                        // Each branch picks which of the first, two and three rows are visible and
                        // fills their titles and values. Most values follow one rule: text
                        // containing '!' shows only the part before the first '!' in Red2, and
                        // anything else shows in full in Chartreuse4. For example, '-18.5!' shows
                        // -18.5 in red and '4.2' shows 4.2 in green. A lone '!' leaves an empty
                        // red value.
                        when (dataItem) {
                            // Codes 0 and 18 show temperature in the first row and humidity in the
                            // second, with the third row hidden.
                            0, 18 -> {
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.temp)
                                if (temperature!!.contains("!")) {
                                    var split = temperature!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$temperature"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.twoTitleTv).text = content.resources.getString(R.string.hum)
                                if (humidity!!.contains("!")) {
                                    var split = humidity!!.split("!")
                                    v.findViewById<TextView>(R.id.twoNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.twoNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.twoNameTv).text = "$humidity"
                                    v.findViewById<TextView>(R.id.twoNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            // Codes 6, 10 and 19 show temperature alone. The title is set after
                            // the value, which changes nothing because they are separate views.
                            6, 10, 19 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                if (temperature!!.contains("!")) {
                                    var split = temperature!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$temperature"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.temp)

                            }
                            // Code 7 shows o2 alone under the oxygen title, using the '!' rule.
                            7 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.oxygen)
                                if (o2!!.contains("!")) {
                                    var split = o2!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$o2"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            // Code 9 does the same for co2.
                            9 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.carbon_dioxide)
                                if (co2!!.contains("!")) {
                                    var split = co2!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$co2"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            // Code 13 shows power as is, with no '!' check and no color set here.
                            // The text keeps the layout color unless a later step sets one.
                            13 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.power)
                                v.findViewById<TextView>(R.id.firstNameTv).text = "$power"
                            }
                            // Code 21 shows lightDegree alone, using the '!' rule.
                            21 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.illumination)
                                if (lightDegree!!.contains("!")) {
                                    var split = lightDegree!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$lightDegree"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            // Codes 22 and 37 show all three rows: slope, acceleration and
                            // amplitude, each printed raw with no '!' check or color.
                            22, 37 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.VISIBLE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.inclination)
                                v.findViewById<TextView>(R.id.firstNameTv).text = "$slope"
                                v.findViewById<TextView>(R.id.twoTitleTv).text = content.resources.getString(R.string.acceleration)
                                v.findViewById<TextView>(R.id.twoNameTv).text = "$acceleration"
                                v.findViewById<TextView>(R.id.threeTitleTv).text = content.resources.getString(R.string.amplitude)
                                v.findViewById<TextView>(R.id.threeNameTv).text = "$amplitude"
                            }
                            25 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.open_and_close_door)
                                // Door state comes from infraredBarrier: only the exact string '0'
                                // picks close_door, and any other value, null included, picks
                                // open_close.
                                v.findViewById<TextView>(R.id.firstNameTv).text = if (infraredBarrier == "0") content.resources.getString(R.string.close_door) else content.resources.getString(R.string.open_close)
                            }
                            // Codes 26, 29, 31 and 32 all show the pressure field with the '!'
                            // rule; they differ only in the title resource.
                            26 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.pressure)
                                if (pressure!!.contains("!")) {
                                    var split = pressure!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$pressure"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            29 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.pressure1)
                                if (pressure!!.contains("!")) {
                                    var split = pressure!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$pressure"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            // Code 30 shows the same temperature and humidity pair as codes 0 and
                            // 18.
                            30 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.temp)
                                if (temperature!!.contains("!")) {
                                    var split = temperature!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$temperature"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                                v.findViewById<TextView>(R.id.twoTitleTv).text = content.resources.getString(R.string.hum)
                                if (humidity!!.contains("!")) {
                                    var split = humidity!!.split("!")
                                    v.findViewById<TextView>(R.id.twoNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.twoNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.twoNameTv).text = "$humidity"
                                    v.findViewById<TextView>(R.id.twoNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            31 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.pressure2)
                                if (pressure!!.contains("!")) {
                                    var split = pressure!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$pressure"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            32 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.pressure3)
                                if (pressure!!.contains("!")) {
                                    var split = pressure!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$pressure"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            38 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                                // Code 38 uses a literal title instead of a string resource and
                                // takes its value from pressure with the '!' rule.
                                v.findViewById<TextView>(R.id.firstTitleTv).text = "TVOC浓度(μg/m³)"
                                if (pressure!!.contains("!")) {
                                    var split = pressure!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$pressure"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }
                            }
                            // Codes 15 and 17 show longitude in the first row and latitude in the
                            // second, with no '!' rule and no color.
                            15, 17 -> {
                                v.findViewById<LinearLayout>(R.id.firstLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.twoLL).visibility = View.VISIBLE
                                v.findViewById<LinearLayout>(R.id.threeLL).visibility = View.GONE
                                v.findViewById<TextView>(R.id.firstTitleTv).text = content.resources.getString(R.string.lngo)
                                // A value is cut to three decimals only if it has at least six
                                // characters, counting sign and point, and contains a '.':
                                // '113.26451' becomes 113.265, while '22.5' stays as is. toFloat
                                // throws on such a string if it is not a number. String.format
                                // uses the default locale, so the decimal separator may be a
                                // comma.
                                v.findViewById<TextView>(R.id.firstNameTv).text = if (lng!!.length >= 6 && lng!!.contains(".")) String.format("%.3f", lng!!.toFloat()) else lng
                                v.findViewById<TextView>(R.id.twoTitleTv).text = content.resources.getString(R.string.lato)
                                v.findViewById<TextView>(R.id.twoNameTv).text = if (lat!!.length >= 6 && lat!!.contains(".")) String.format("%.3f", lat!!.toFloat()) else lat
                            }
                            // Code 40 sets no LinearLayout visibility, so firstLL, twoLL and
                            // threeLL keep their layout defaults and fourLL stays hidden from
                            // before the branch.
                            40 -> {
                                // These visibility calls act on this tag view's value fields. The
                                // title is set the same way.
                                v.findViewById<TextView>(R.id.fourNameTv).visibility = View.VISIBLE
                                v.findViewById<TextView>(R.id.threeNameTv).visibility = View.GONE
                                v.findViewById<TextView>(R.id.twoNameTv).visibility = View.GONE
                                // Another literal title; the value comes from pressure with the
                                // '!' rule.
                                v.findViewById<TextView>(R.id.firstTitleTv).text = "粒子"

                                if (pressure!!.contains("!")) {
                                    var split = pressure!!.split("!")
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                } else {
                                    v.findViewById<TextView>(R.id.firstNameTv).text = "$pressure"
                                    v.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                }

                            }
                        }
                        //已过期停用业务（获取的信息均失效）
                        if (isExpired != 0) {
                            // Runs after the branch, so for an expired device the first three
                            // value texts always read service_expired in Red2, whatever the code
                            // chose, even in hidden rows. fourNameTv is not touched.
                            v.findViewById<TextView>(R.id.firstNameTv).text = content.resources.getString(R.string.service_expired)
                            v.findViewById<TextView>(R.id.firstNameTv).setTextColor(v.resources.getColor(R.color.Red2))
                            v.findViewById<TextView>(R.id.twoNameTv).text = content.resources.getString(R.string.service_expired)
                            v.findViewById<TextView>(R.id.twoNameTv).setTextColor(v.resources.getColor(R.color.Red2))
                            v.findViewById<TextView>(R.id.threeNameTv).text = content.resources.getString(R.string.service_expired)
                            v.findViewById<TextView>(R.id.threeNameTv).setTextColor(v.resources.getColor(R.color.Red2))
                        }
                        //判断在线，在线正常，不在线值改为‘-’
                        if (isLine == false) {
                            // allTextViewColor receives the holder, the three value views, '-',
                            // 14f and Chartreuse4. It runs after the expiry overlay, so anything
                            // it writes to those views replaces the service_expired texts.
                            allTextViewColor(helper, arrayOf(v.findViewById(R.id.firstNameTv), v.findViewById(R.id.twoNameTv), v.findViewById(R.id.threeNameTv)),
                                    "-", 14f, content.resources.getColor(R.color.Chartreuse4))
                        }
                        //离线时数值文字置灰
                        if (isOnLine != null && isOnLine == 0) {
                            // Graying runs last, so for a device whose isOnLine is exactly 0, c9
                            // replaces every red or green color set above, including on
                            // fourNameTv. A null isOnLine skips this step, while the header treats
                            // null as offline.
                            v.findViewById<TextView>(R.id.firstNameTv).setTextColor(v.resources.getColor(R.color.c9))
                            v.findViewById<TextView>(R.id.twoNameTv).setTextColor(v.resources.getColor(R.color.c9))
                            v.findViewById<TextView>(R.id.threeNameTv).setTextColor(v.resources.getColor(R.color.c9))
                            v.findViewById<TextView>(R.id.fourNameTv).setTextColor(v.resources.getColor(R.color.c9))
                        }
                        // The finished view goes back to TagFlowLayout as the tag at this
                        // position.
                        return v
                    }
                })
                // The tap handler is also set on every bind, replacing the handler from the item
                // this row showed before.
                setOnTagClickListener { view, position, parent ->
                    tagClicklistener.onClick(helper.adapterPosition, position, isExpired)
                    // helper.adapterPosition is read when the tap happens, so it is the row's
                    // current position. position is the tag's index in channelInfos, and isExpired
                    // is the value read at bind time. The lambda returns false to TagFlowLayout.
                    false
                }
            }

        } else {
            // With null or empty channelInfos the layout still gets a new, empty adapter, so a
            // reused row drops the tags of the item it showed before.
            var flowlayout: TagFlowLayout? = helper.getView(R.id.flowlayout)
            flowlayout?.setAdapter(object : TagAdapter<ChannelInfo>(emptyList<ChannelInfo>()) {
                // TagAdapter requires getView to be implemented; this one returns a bare View
                // built from content.
                override fun getView(parent: FlowLayout?, position: Int, t: ChannelInfo): View = View(content)
            })
        }
    }

    /**
     * Callback for tag taps. position is the list row, childPosition the tag index within that
     * row, and isExpired the device's value at bind time, or 0 when deviceInfo was null.
     */
    interface TagClicklistener {
        fun onClick(position: Int, childPosition: Int, isExpired: Int)
    }

    //注意tagClicklistener回调使用
    fun setTagClickListener(tagClicklistener: TagClicklistener) {
        // Must be called before the first tag tap. A later call replaces the listener for every
        // row, because the click lambda reads the field when the tap happens.
        this.tagClicklistener = tagClicklistener
    }
}
