/*
 * Binds each device row of a list to a device header and a flow of per-channel sensor tags. For
 * every row, convert writes the serial number, type, online state and battery level from
 * deviceInfo. It then installs a fresh TagAdapter over channelInfos, whose getView inflates one
 * tag per channel and uses the channel's dataItem code to pick which labels and values appear.
 * After that, tag values are overridden in a fixed order: expired-service text, then the timeout
 * call, then grey text for offline devices. Tag clicks go out through TagClicklistener with the
 * row position, the tag position and the expiry flag, so setTagClickListener must run before any
 * tag is tapped.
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
import com.eldatec.mvp.model.entity.AssetsStoreChannelInfo
import com.eldatec.mvp.model.entity.AssetsStoreDeviceDataShow
import com.eldatec.mvp.ui.adapter.equip.allTextViewColor
import com.eldatec.utils.DateUtils

/**
 * Rows come from the list handed to the base adapter and use the adapter_assets_car_detail layout.
 * content serves only as the Context for reading strings and colors and for building the
 * placeholder view in the empty-channel branch.
 */
class AssetsStoreDetailAdapter(var content: Context, datas: List<AssetsStoreDeviceDataShow>) :
    BaseQuickAdapter<AssetsStoreDeviceDataShow, BaseViewHolder>(R.layout.adapter_assets_car_detail, datas) {
    /**
     * Assigned only through setTagClickListener. Because it is lateinit, reading it before that
     * call throws UninitializedPropertyAccessException. That read happens the first time a tag is
     * tapped.
     */
    lateinit var tagClicklistener: TagClicklistener
    /**
     * BaseQuickAdapter calls this for every bound or rebound row, so any view touched here may
     * still hold values from an earlier item. This is why both branches of the channel check set
     * the flow layout's adapter and listener rather than leaving them alone. A null item returns
     * before anything is written.
     */
    override fun convert(helper: BaseViewHolder, item: AssetsStoreDeviceDataShow?) {
        if (item == null) {
            return
        }
        val deviceinfo = item.deviceInfo//设备信息
        val channellist = item.channelInfos//设备通道列表
        // Null when deviceInfo is null. In that case no online text is written, and the tag code
        // never greys values, because it checks for exactly 0.
        val isOnline = deviceinfo?.isOnLine
        // Stays 0 when deviceInfo is null, so such rows render their tags as not expired. The tag
        // lambdas below capture this var and read the value assigned here during the same convert
        // call.
        var isExpire = 0
        if (deviceinfo != null) {
            val serial = deviceinfo.serial
            val typeName = deviceinfo.typeName
            val voltageRate = deviceinfo.voltageRate
            isExpire = deviceinfo.isExpired
            // Only an isOnLine of exactly 1 counts as online. Any other value, 0 included, shows
            // the off_line text and the gray state drawable.
            helper.setText(
                R.id.serialNumberTv,
                content.resources.getString(R.string.equipment_number) + ": " + serial
            )
                .setText(
                    R.id.typeNameTv,
                    content.resources.getString(R.string.equipment_type) + ": " + typeName
                )
                .setText(
                    R.id.stateTv,
                    if (isOnline == 1) content.resources.getString(R.string.on_line) else content.resources.getString(
                        R.string.off_line
                    )
                )
                .setImageResource(
                    R.id.stateIv,
                    if (isOnline == 1) R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap
                )
            if (voltageRate != "") {
                val voltageDoubleVal = voltageRate.toDouble()
                helper.setText(R.id.voltageTv, "$voltageRate%").setImageResource(
                    R.id.voltageImg,
                    when {
                        // Thresholds are tested top-down: up to 0 gives empty, below 25 low, below
                        // 50 modle, below 76 h, anything else full. For "60" the value 60.0 lands
                        // in the 50-to-76 band, so h_battery shows with the text "60%". "76"
                        // already reaches full_battery, and "-3" gives empty_battery.
                        voltageDoubleVal <= 0 -> R.mipmap.empty_battery// 空电池
                        voltageDoubleVal > 0.0 && voltageDoubleVal < 25.0 -> R.mipmap.low_battery
                        voltageDoubleVal >= 25.0 && voltageDoubleVal < 50.0 -> R.mipmap.modle_battery
                        voltageDoubleVal >= 50.0 && voltageDoubleVal < 76.0 -> R.mipmap.h_battery
                        else -> R.mipmap.full_battery//满电池
                    }
                )
            } else {
                // Both views are reset here so that a recycled row never keeps the previous
                // device's battery reading.
                helper.setText(R.id.voltageTv, "")
                helper.setImageResource(R.id.voltageImg, R.mipmap.no_battery)
            }
        }
        // The flow layout is filled only when the channel list is non-empty. With an empty or null
        // list, an empty adapter and no click listener are set on this row instead.
        if (channellist != null && channellist.size > 0) {
            // If the row layout has no flowlayout view, this lookup yields null and no tags are
            // bound for the row.
            val flowLayout = helper.getView<TagFlowLayout>(R.id.flowlayout)
            if (flowLayout != null) {
                // A new TagAdapter is built on every bind, so its getView closure captures this
                // row's helper, isOnline and isExpire. Assigning the adapter is what makes
                // TagFlowLayout call getView once per channel, in list order.
                flowLayout.adapter = object : TagAdapter<AssetsStoreChannelInfo>(channellist) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: AssetsStoreChannelInfo
                    ): View {
                        // Each tag is inflated with the flow layout supplying layout params but is
                        // not attached; the view is returned to TagFlowLayout at the end of
                        // getView.
                        val view = LayoutInflater.from(parent?.context)
                            .inflate(R.layout.flow_layout_assets, flowLayout, false)
                        val title = t.title
                        view.findViewById<TextView>(R.id.titleTv).text = title
                        val sensser = t.serial
                        view.findViewById<TextView>(R.id.sensorTv).text = content.resources.getString(
                            R.string.serial_number
                        ) + ": " + sensser//传感器
                        // channelData holds the channel's readings; which of its fields appear in
                        // the tag is decided by the dataItem code further down.
                        val channelItem = t.channelData//传感器通道数据
                        val sensserTime = channelItem.time//新时间
                        var iSout = 0
                        // DateUtils().timeStamp converts the reading time to a number, and only
                        // the sign of that number matters in the next step.
                        if (sensserTime != null && sensserTime != "") {
                            iSout = DateUtils().timeStamp(sensserTime).toInt()// Time超时
                        }
                        // Collapses the result into a flag: negative becomes 0 (timed out),
                        // anything else becomes 1. For example, -5 gives 0, while 0 or 120 give 1.
                        // A null or empty time skips the call and also ends as 1, so a missing
                        // time is never treated as timed out. The time text below is shown only
                        // when the service is not expired and the flag is 1; otherwise it ends in
                        // ":-".
                        iSout = if (iSout < 0) 0 else 1
                        val address = channelItem.address //位置
                        var sensserDataVal: String?
                        view.findViewById<TextView>(R.id.timeTv).text =
                            if (isExpire == 0 && iSout != 0) content.resources.getString(R.string.new_time) + ": " + sensserTime else content.resources.getString(
                                R.string.new_time
                            ) + ":-"//新时间
                        val addresslongitude = channelItem.lng //经度
                        val addrlatitude = channelItem.lat //纬度
                        val sensserType = t.dataItem//传感器类型
                        // dataItem is the sensor type code that selects the branch of the when
                        // below. Only codes 15 and 17 make the address line visible, and once the
                        // service has expired its text shows "-" instead of the address.
                        view.findViewById<TextView>(R.id.addressTv).visibility =
                            if (sensserType != 15 && sensserType != 17) View.GONE else View.VISIBLE
                        view.findViewById<TextView>(R.id.addressTv).text =
                            if (isExpire != 0) content.resources.getString(R.string.position) + ":-" else content.resources.getString(
                                R.string.position
                            ) + ": " + address
                        // sensserDataVal holds the temperature reading; the following vals just
                        // name the channelData fields that the branches read. Any branch that
                        // applies !! to one of them requires that field to be non-null for its
                        // sensor type, or getView throws NullPointerException.
                        sensserDataVal = channelItem.temperature//温度
                        val humidity = channelItem.humidity
                        val infraop = channelItem.infraredBarrier//状态
                        val oxygen = channelItem.o2//氧气
                        val co2 = channelItem.co2//二氧化碳
                        val kp_angle = channelItem.slope//倾角
                        val kp_xangle = channelItem.power//功率
                        val lightDegree = channelItem.lightDegree//光照
                        val kp_xjs = channelItem.acceleration//加速
                        val kp_zp = channelItem.amplitude//震动幅度
                        val kp_llt = channelItem.pressure//压力
                        // fourLL is hidden for every type before the branch runs, and no branch
                        // shows it again, so only firstLL, twoLL and threeLL ever carry values.
                        view.findViewById<LinearLayout>(R.id.fourLL).visibility = View.GONE
                        // Codes not listed here fall through, leaving firstLL, twoLL and threeLL
                        // as the inflated layout has them. Most branches apply the same value
                        // rule: a value containing "!" is shown only up to its first "!" and
                        // colored Red2, and any other value is shown whole in Chartreuse4. For
                        // example, "28.5!" shows "28.5" in red, "28.5" shows "28.5" in green, and
                        // "!" alone shows an empty red value.
                        when (sensserType) {
                            40 -> {
                                // Unlike every other branch, this one writes through helper,
                                // meaning to views of the row layout rather than of the tag. With
                                // several channels of this code in one row, those row views are
                                // therefore set again for each tag. The reading comes from the
                                // pressure field, and apart from fourLL above, no LinearLayout
                                // visibility is changed here.
                                helper.setGone(
                                    R.id.smokeTitleAssetsStoreTv,
                                    true
                                ).setGone(R.id.pressureNameTv, false).setGone(R.id.smokeNameTv, false)
                                    .setText(R.id.particleTitleTv, "粒子")//粒子
                                if (kp_llt!!.contains("!")) {
                                    val split = kp_llt.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = kp_llt
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }
                            }
                            // Temperature is paired with humidity, so for codes 0, 18 and 30 both
                            // the temperature and humidity fields must be non-null.
                            0, 18, 30 -> {
                                // 温湿度列表
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.temp)//温度
                                if (sensserDataVal!!.contains("!")) {
                                    val split = sensserDataVal.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = sensserDataVal
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }
                                view.findViewById<TextView>(R.id.twoTitleTv).text =
                                    content.resources.getString(R.string.hum)//湿度

                                if (humidity!!.contains("!")) {
                                    val split = humidity.split("!")
                                    view.findViewById<TextView>(R.id.twoNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.twoNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.twoNameTv).text = humidity
                                    view.findViewById<TextView>(R.id.twoNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }

                            }
                            // TVOC concentration is read from the pressure field rather than a
                            // dedicated one, and its title is a fixed string instead of a string
                            // resource.
                            37, 38 -> {
                                //tvoc
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<LinearLayout>(R.id.fourLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text = "TVOC浓度(μg/m³)"
                                if (kp_llt!!.contains("!")) {
                                    val split = kp_llt.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = kp_llt
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }
                            }
                            // Three pressure channels share this layout. The nested when chooses
                            // only the title, and all three codes read the same pressure field.
                            29, 31, 32 -> {
                                //压力列表
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<LinearLayout>(R.id.fourLL).visibility =
                                    View.GONE
                                when (sensserType) {
                                    29 -> {
                                        view.findViewById<TextView>(R.id.firstTitleTv).text =
                                            content.resources.getString(R.string.pressure1)//压力1
                                    }
                                    31 -> {
                                        view.findViewById<TextView>(R.id.firstTitleTv).text =
                                            content.resources.getString(R.string.pressure2)//压力2
                                    }
                                    32 -> {
                                        view.findViewById<TextView>(R.id.firstTitleTv).text =
                                            content.resources.getString(R.string.pressure3)//压力3
                                    }
                                }
                                if (kp_llt!!.contains("!")) {
                                    val split = kp_llt.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = kp_llt
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }

                            }
                            // The oxygen reading comes from the o2 field and fills a single pair
                            // using the "!" rule.
                            7 -> {
                                //氧气列表
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.oxygen)//氧气

                                if (oxygen!!.contains("!")) {
                                    val split = oxygen.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = oxygen
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }

                            }
                            // The carbon dioxide reading comes from the co2 field; the layout
                            // matches the oxygen branch.
                            9 -> {
                                //二氧化碳
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.carbon_dioxide)//二氧化碳

                                if (co2!!.contains("!")) {
                                    val split = co2.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = co2
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }

                            }
                            // Codes 6 and 19 show temperature alone, whereas 0, 18 and 30 add
                            // humidity.
                            6, 19 -> {
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.temp)//温度

                                if (sensserDataVal!!.contains("!")) {
                                    val split = sensserDataVal.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = sensserDataVal
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }

                            }
                            15, 17 -> {
                                //经纬度
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.lngo)
                                // A coordinate with at least six characters and a decimal point is
                                // cut to three decimals through Float: "113.94512" shows as
                                // "113.945", while "12.5" is too short and shows as is. Text that
                                // is long enough and contains a point must parse as a Float, or
                                // toFloat throws. No "!" handling or coloring applies here, and
                                // String.format uses the default locale.
                                view.findViewById<TextView>(R.id.firstNameTv).text =
                                    if (addresslongitude!!.length >= 6 && addresslongitude.contains(".")) {
                                        String.format("%.3f", addresslongitude.toFloat())
                                    } else {
                                        addresslongitude
                                    }
                                view.findViewById<TextView>(R.id.twoTitleTv).text =
                                    content.resources.getString(R.string.lato)
                                // Latitude follows the same length, point and three-decimal rule
                                // as longitude above.
                                view.findViewById<TextView>(R.id.twoNameTv).text =
                                    if (addrlatitude!!.length >= 6 && addrlatitude.contains(".")) {
                                        String.format("%.3f", addrlatitude.toFloat())
                                    } else {
                                        addrlatitude
                                    }
                            }
                            // Illumination reads lightDegree and applies the "!" rule to a single
                            // pair.
                            10 -> {
                                //光照
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.illumination)
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.illumination) //光照

                                if (lightDegree!!.contains("!")) {
                                    val split = lightDegree.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text =
                                        lightDegree
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }
                            }
                            13 -> {
                                //功率列表
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.power)//功率
                                // The power value is inserted through a string template, with no
                                // !! and no "!" handling, so a null field appears as the text null
                                // and the color stays as inflated.
                                view.findViewById<TextView>(R.id.firstNameTv).text = "$kp_xangle"
                            }
                            // Tilt, acceleration and amplitude fill all three pairs from slope,
                            // acceleration and amplitude. Each goes in through a template, so no
                            // "!" coloring is applied.
                            21, 22 -> {
                                //倾角、加速度、振幅

                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.VISIBLE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.inclination)
                                view.findViewById<TextView>(R.id.firstNameTv).text = "$kp_angle"
                                view.findViewById<TextView>(R.id.twoTitleTv).text =
                                    content.resources.getString(R.string.acceleration)
                                view.findViewById<TextView>(R.id.twoNameTv).text = "$kp_xjs"
                                view.findViewById<TextView>(R.id.threeTitleTv).text =
                                    content.resources.getString(R.string.amplitude)
                                view.findViewById<TextView>(R.id.threeNameTv).text = "$kp_zp"
                            }

                            25 -> {
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.open_and_close_door)
                                // Door state: only the exact string "0" reads as closed; any other
                                // value, null included, shows the open_close string.
                                view.findViewById<TextView>(R.id.firstNameTv).text =
                                    if (infraop == "0") content.resources.getString(R.string.close_door) else content.resources.getString(
                                        R.string.open_close
                                    )
                            }
                            // Same "!" handling as codes 29, 31 and 32, under the generic pressure
                            // title.
                            26 -> {
                                view.findViewById<LinearLayout>(R.id.firstLL).visibility =
                                    View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.twoLL).visibility = View.GONE
                                view.findViewById<LinearLayout>(R.id.threeLL).visibility =
                                    View.GONE
                                view.findViewById<LinearLayout>(R.id.fourLL).visibility =
                                    View.GONE
                                view.findViewById<TextView>(R.id.firstTitleTv).text =
                                    content.resources.getString(R.string.pressure)//压力

                                if (kp_llt!!.contains("!")) {
                                    val split = kp_llt.split("!")
                                    view.findViewById<TextView>(R.id.firstNameTv).text = "${split[0]}"
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Red2
                                        )
                                    )
                                } else {
                                    view.findViewById<TextView>(R.id.firstNameTv).text = kp_llt
                                    view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                        content.resources.getColor(
                                            R.color.Chartreuse4
                                        )
                                    )
                                }

                            }
                        }
                        // The overrides run after the type branch, so they replace whatever it
                        // wrote. An expired service puts the expired text into all three value
                        // views in Red2, including pairs the branch had hidden.
                        if (isExpire != 0) {
                            //服务过期
                            view.findViewById<TextView>(R.id.firstNameTv).text = content.resources.getString(R.string.service_expired)
                            view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.Red2
                                )
                            )
                            view.findViewById<TextView>(R.id.twoNameTv).text =  content.resources.getString(R.string.service_expired)
                            view.findViewById<TextView>(R.id.twoNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.Red2
                                )
                            )
                            view.findViewById<TextView>(R.id.threeNameTv).text =  content.resources.getString(R.string.service_expired)
                            view.findViewById<TextView>(R.id.threeNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.Red2
                                )
                            )
                        }
                        // A timed-out reading passes the three value views to allTextViewColor
                        // with "-", 14f and Chartreuse4. This call runs after the expiry override,
                        // so it comes last for rows that are both expired and timed out.
                        if (iSout == 0) {
                            //超时
                            allTextViewColor(
                                helper, arrayOf<TextView>(
                                    view.findViewById(R.id.firstNameTv),
                                    view.findViewById(R.id.twoNameTv),
                                    view.findViewById(R.id.threeNameTv)
                                ), "-", 14f,
                                content.resources.getColor(R.color.Chartreuse4)
                            )
                        }
                        // Offline greying runs last and changes colors only, leaving every text as
                        // earlier steps wrote it. It also colors fourNameTv, whose row is hidden
                        // for all types.
                        if (isOnline == 0) {
                            //离线
                            view.findViewById<TextView>(R.id.firstNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.c9
                                )
                            )
                            view.findViewById<TextView>(R.id.twoNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.c9
                                )
                            )
                            view.findViewById<TextView>(R.id.threeNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.c9
                                )
                            )
                            view.findViewById<TextView>(R.id.fourNameTv).setTextColor(
                                view.resources.getColor(
                                    R.color.c9
                                )
                            )

                        }
                        // The click handler set below reads helper.adapterPosition at tap time and
                        // passes it, the tag index and this row's isExpire to tagClicklistener.
                        return view
                    }
                }
                //item点击
                flowLayout.setOnTagClickListener { _, position, _ ->
                    tagClicklistener?.onClick(helper.adapterPosition, position, isExpire)
                    false
                }
            }
        } else {
            // With no channels the flow layout is reset rather than left alone, because a recycled
            // row would otherwise keep the previous item's tags and click handler. The placeholder
            // getView is not reached, since the list holds no items.
            helper.getView<TagFlowLayout>(R.id.flowlayout)?.let {
                it.adapter = object : TagAdapter<AssetsStoreChannelInfo>(emptyList<AssetsStoreChannelInfo>()) {
                    override fun getView(parent: FlowLayout?, position: Int, t: AssetsStoreChannelInfo): View = View(content)
                }
                it.setOnTagClickListener(null)
            }
        }
    }

    /**
     * Must be called before any tag can be tapped, because the click handler reads the lateinit
     * field. A later call replaces the listener for every row, including rows already bound, since
     * the handlers read the field only at tap time.
     */
    fun setTagClickListener(tagClicklistener: TagClicklistener) {
        this.tagClicklistener = tagClicklistener
    }

    /**
     * Receives the row's adapter position, the tapped tag's index in that row's channelInfos, and
     * the device's isExpired value (0 when deviceInfo was null).
     */
    interface TagClicklistener {
        fun onClick(position: Int, childPosition: Int, isExpired: Int)
    }
}
