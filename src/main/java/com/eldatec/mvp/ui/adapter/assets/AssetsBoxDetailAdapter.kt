/*
 * Binds each BoxDeviceDataShow row to a card with a device header and a TagFlowLayout holding one
 * tag view per channel. The header shows the serial, type, online state and battery level. convert
 * fills the header from deviceInfo, then gives the flow layout a new TagAdapter over channelInfos.
 * That adapter's getView inflates a tag, picks which value rows to show from the channel's
 * dataItem code and colours the values. The device values isOnLine and isExpired, plus a per-tag
 * time flag h, are applied after the type branch, so their text and colour overrides win over the
 * per-type colours. A tag tap is forwarded with the row position, tag index and isExpired to the
 * listener stored by setTagClickListener.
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
import com.eldatec.mvp.model.entity.BoxChannelInfo
import com.eldatec.mvp.model.entity.BoxDeviceDataShow
import com.eldatec.mvp.ui.adapter.equip.allTextViewColor
import com.eldatec.utils.DateUtils

/**
 * Adapter on BaseQuickAdapter with the adapter_assets_car_detail row layout; content is used for
 * every string and colour lookup in the row and its tags, while tag views are inflated through
 * their parent's context.
 */
class AssetsBoxDetailAdapter(var content: Context,
                             datas: List<BoxDeviceDataShow>) :
        BaseQuickAdapter<BoxDeviceDataShow, BaseViewHolder>(R.layout.adapter_assets_car_detail, datas ) {
    /**
     * Shared by every row's tag click lambda; it is lateinit with no default, so
     * setTagClickListener has to run before the first tag tap, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tagClicklistener: TagClicklistener

    /**
     * Runs for each row bound, including recycled holders, so the header fields and the channel
     * area are set or cleared on every call rather than only once.
     */
    override fun convert(helper: BaseViewHolder, item: BoxDeviceDataShow?) {
       // A null item returns at once and leaves the holder showing whatever it was bound to
       // before.
       item?:return
        val deviceInfo = item.deviceInfo
        val channelInfos = item.channelInfos
        // Null when deviceInfo is null; then neither isOnLine==1 nor isOnLine==0 holds, so tags of
        // such a row are never greyed as offline.
        val isOnLine = deviceInfo?.isOnLine
        // Stays 0 when deviceInfo is null, so those tags count as not expired; the tag adapter and
        // the click lambda below capture this bind's value.
        var isExpired = 0
        deviceInfo?.let {
            val serial = deviceInfo.serial
            val typeName = deviceInfo.typeName
            val voltageRate = deviceInfo.voltageRate
            // Copied out of the let block so the tag code after it can read the device's expiry
            // flag.
            isExpired= deviceInfo.isExpired
          // Online means exactly 1; any other value, such as 0 or 2, shows the off_line text and
          // the grey image.
          helper.setText(R.id.sbhTv,content.resources.getString(R.string.equipment_number)+":"+serial)
            .setText(R.id.typeNameTv,content.resources.getString(R.string.equipment_type)+":"+typeName)
            .setText(R.id.stateTv,if (isOnLine==1)content.resources.getString(R.string.on_line) else content.resources.getString(R.string.off_line))
            .setImageResource(R.id.stateIv,if (isOnLine==1)R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
            if (voltageRate!=""){
                // The number only chooses the icon; the label shows voltageRate unchanged with
                // "%", so "42.50" displays as "42.50%".
                val double = voltageRate.toDouble()
                helper.setText(R.id.voltageTv,"$voltageRate%")
                // Branches are tested top to bottom and the first match wins: up to 0 empty, above
                // 0 and below 26 low, then below 51 middle, below 76 high, otherwise full.
                // Example: 25.5 is low, 26 and 50.5 are middle, 51 and 75.5 are high, 76 is full.
                helper.setImageResource(R.id.voltageImg,when{
                    double<=0 ->{ R.mipmap.empty_battery}
                    double>0 &&double<26->{ R.mipmap.low_battery}
                    double>25&&double<51 ->{R.mipmap.modle_battery}
                    double>50&&double<76 ->{R.mipmap.h_battery}
                    else ->{ R.mipmap.full_battery}
                })
            } else{
                // Clearing the text keeps a recycled row from showing the previous device's
                // percentage.
                helper.setText(R.id.voltageTv,"")
                helper.setImageResource(R.id.voltageImg,R.mipmap.no_battery)
            }
        }
        // A recycled row may still hold another device's tags; removing the views stops them
        // showing under a device with no channels.
        if (channelInfos.isNullOrEmpty()) {
            helper.getView<TagFlowLayout>(R.id.flowlayout)?.removeAllViews()
        }
        channelInfos?.let {
            // The empty case was handled above, so this branch only sees a list with at least one
            // channel; the two branches never both run.
            if (it.size>0) {
                val flowLayout = helper.getView<TagFlowLayout>(R.id.flowlayout)
                flowLayout?.let { flw ->
                  val  adapter= object : TagAdapter<BoxChannelInfo>(channelInfos) {
                        override fun getView(parent: FlowLayout?, position: Int, t: BoxChannelInfo): View {
                            // Inflated anew on each call with attachToRoot false, so every tag
                            // starts from the layout's default visibility and colours and nothing
                            // carries over from an earlier tag.
                            val mView = LayoutInflater.from(parent?.context).inflate(R.layout.flow_layout_assets,flw,false)
                                mView.findViewById<TextView>(R.id.titleTv).setText(t.title)
                                mView.findViewById<TextView>(R.id.sensorTv).setText(content.resources.getString(R.string.serial_number)+":"+t.serial)
                               // channelData may be null; every field read from it below is then
                               // null, which the time and address steps accept but the !! reads in
                               // the type branches do not.
                               val channelData = t.channelData
                               val time = channelData?.time
                            // sd is true only when time is non-empty and
                            // DateUtils().timeStamp(time), converted to Int, is negative; a null
                            // or empty time gives false.
                            val sd=  if (time!=null && time!=""){ DateUtils().timeStamp(time).toInt()<0}else{ false}
                             val address = channelData?.address
                            // h is 0 when sd holds and 1 otherwise; h 0 hides the time here and
                            // triggers the allTextViewColor call after the value rows are filled.
                            val h=if (sd){0}else{1}
                                // The time is shown only when isExpired is 0 and h is 1; an
                                // expired device or h 0 shows the new_time label followed by ":-".
                                mView.findViewById<TextView>(R.id.timeTv).setText(if (isExpired==0&&h!=0){
                                    content.resources.getString(R.string.new_time)+":"+time
                                }else{
                                    content.resources.getString(R.string.new_time)+":-"
                                } )
                                // Only dataItem 15 and 17 show addressTv; its text is still set
                                // for every code, so the visibility alone decides whether it
                                // appears.
                                if (t.dataItem==15||t.dataItem==17){
                                    mView.findViewById<TextView>(R.id.addressTv).visibility=View.VISIBLE
                                }else{
                                    mView.findViewById<TextView>(R.id.addressTv).visibility=View.GONE
                                }
                                // An expired device shows the position label with "-"; otherwise
                                // the address from channelData is inserted as is.
                                mView.findViewById<TextView>(R.id.addressTv).setText(
                                        if (isExpired!=0){
                                            content.resources.getString(R.string.position)+":-"
                                        }else{
                                            content.resources.getString(R.string.position)+": $address" }
                                      )
                                //设备数据
                                 val temperature = channelData?.temperature
                                 val humidity = channelData?.humidity
                                 val lng = channelData?.lng
                                 val lat= channelData?.lat
                                val o2 = channelData?.o2
                            val co2 = channelData?.co2
                             val power= channelData?.power
                            val lightDegree= channelData?.lightDegree
                                val acceleration= channelData?.acceleration
                                val amplitude= channelData?.amplitude
                                val slope= channelData?.slope
                             val supply=channelData?.supply
                             val infraredBarrier=channelData?.infraredBarrier
                             val pressure=channelData?.pressure
                                // fourLL is hidden here for every tag, so the branches below only
                                // choose firstLL, twoLL and threeLL; a dataItem without a branch
                                // leaves the three rows as inflated, with no title or value set.
                                mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                //按数据类型显示数值，值中带"!"的取"!"前部分并标红
                                when (t.dataItem) {
                                    // Location codes: longitude fills the first row and latitude
                                    // the second, and lng and lat are asserted non-null, so
                                    // channels of these codes must carry both.
                                    15, 17 -> {
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.lngo))
                                                // A value with at least six characters and a point
                                                // is rounded to three decimals, the sign and point
                                                // counted in the length: "113.94512" becomes
                                                // "113.945", "-1.5000" becomes "-1.500", while
                                                // "22.5" stays unchanged.
                                                mView.findViewById<TextView>(R.id.firstNameTv).setText(if (lng!!.length>=6&&lng.contains(".")) {"%.3f".format(lng.toFloat())} else {"$lng"})
                                        mView.findViewById<TextView>(R.id.twoTitleTv).setText(content.resources.getString(R.string.lato))
                                        mView.findViewById<TextView>(R.id.twoNameTv).setText(if (lat!!.length>=6&&lat.contains(".")) {"%.3f".format(lat.toFloat())} else {"$lat"})
                                        }
                                    // Temperature and humidity codes. A value containing "!" is
                                    // cut at the first "!" and shown in Red2, so "38.2!" or
                                    // "38.2!high" shows "38.2" in red; a value without "!" is
                                    // shown whole in Chartreuse4. Both fields are asserted
                                    // non-null.
                                    0, 18, 30 -> {
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.temp))
                                         if (temperature!!.contains("!")){
                                              val split=temperature.split("!")
                                             mView.findViewById<TextView>(R.id.firstNameTv).setText("${split[0]}")
                                             mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                         }else{
                                             mView.findViewById<TextView>(R.id.firstNameTv).setText("$temperature")
                                             mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                         }
                                             mView.findViewById<TextView>(R.id.twoTitleTv).setText(content.resources.getString(R.string.hum))
                                          // Humidity is checked independently of temperature, so
                                          // one value can be red while the other is green.
                                          if (humidity!!.contains("!")){
                                               val split1=humidity.split("!")
                                             mView.findViewById<TextView>(R.id.twoNameTv).setText("${split1[0]}")
                                             mView.findViewById<TextView>(R.id.twoNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                         }else{
                                             mView.findViewById<TextView>(R.id.twoNameTv).setText("$humidity")
                                             mView.findViewById<TextView>(R.id.twoNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                         }
                                        }
                                    // Oxygen code: a single row showing o2 under the same "!"
                                    // rule; o2 must be non-null.
                                    7 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.oxygen))
                                        if (o2!!.contains("!")){
                                            val split1=o2.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$o2")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Carbon dioxide code: same single-row pattern with co2, which
                                    // must be non-null.
                                    9 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.carbon_dioxide))
                                        if (co2!!.contains("!")){
                                            val split1=co2.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$co2")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Codes 21 and 22 fill all three rows with slope, acceleration
                                    // and amplitude as plain text; no colour is set, so these keep
                                    // the layout's colour unless the expired or offline steps
                                    // below recolour them.
                                    21 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.inclination))
                                        mView.findViewById<TextView>(R.id.firstNameTv).setText("$slope")
                                        mView.findViewById<TextView>(R.id.twoTitleTv).setText(content.resources.getString(R.string.acceleration))
                                        mView.findViewById<TextView>(R.id.twoNameTv).setText("$acceleration")
                                        mView.findViewById<TextView>(R.id.threeTitleTv).setText(content.resources.getString(R.string.amplitude))
                                        mView.findViewById<TextView>(R.id.threeNameTv).setText("$amplitude")
                                    }
                                    // Codes 29, 31 and 32 differ only in the title resource; each
                                    // shows pressure in one row under the "!" rule and requires it
                                    // non-null.
                                    29 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.pressure1))
                                        if (pressure!!.contains("!")){
                                            val split1=pressure.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    31 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.pressure2))
                                        if (pressure!!.contains("!")){
                                            val split1=pressure.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    32 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.pressure3))
                                        if (pressure!!.contains("!")){
                                            val split1=pressure.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Illumination code shows lightDegree under the "!" rule; it
                                    // must be non-null.
                                    10 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.illumination))
                                        if (lightDegree!!.contains("!")){
                                            val split1=lightDegree.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$lightDegree")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Power code shows power as plain text with no "!" handling,
                                    // so a "!" in the value is displayed as is, in the layout's
                                    // colour.
                                    13 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.power))
                                        mView.findViewById<TextView>(R.id.firstNameTv).setText("$power")
                                    }
                                    // Codes 6 and 19 show temperature alone in the first row, with
                                    // the same "!" split and red or green colouring as the
                                    // temperature and humidity case.
                                    6, 19 ->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.temp))
                                            if (temperature!!.contains("!")){
                                                val split1=temperature.split("!")
                                                mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                                mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                            }else{
                                                mView.findViewById<TextView>(R.id.firstNameTv).setText("$temperature")
                                                mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                            }
                                    }
                                    // Handled exactly like code 21.
                                    22 -> {
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.inclination))
                                        mView.findViewById<TextView>(R.id.firstNameTv).setText("$slope")
                                        mView.findViewById<TextView>(R.id.twoTitleTv).setText(content.resources.getString(R.string.acceleration))
                                        mView.findViewById<TextView>(R.id.twoNameTv).setText("$acceleration")
                                        mView.findViewById<TextView>(R.id.threeTitleTv).setText(content.resources.getString(R.string.amplitude))
                                        mView.findViewById<TextView>(R.id.threeNameTv).setText("$amplitude")
                                    }
                                    25 ->{//门磁数据
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.open_and_close_door))
                                        // Only the exact string "0" gives the close_door text; any
                                        // other value, null included, gives open_close.
                                        mView.findViewById<TextView>(R.id.firstNameTv).setText(if (infraredBarrier=="0"){content.resources.getString(R.string.close_door)} else{content.resources.getString(R.string.open_close)})
                                    }
                                   26 -> //气体压力
                                       {
                                           // Like 29, 31 and 32, this reads the pressure field
                                           // under the "!" rule, with its own title resource.
                                           mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                           mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                           mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                           mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                           mView.findViewById<TextView>(R.id.firstTitleTv).setText(content.resources.getString(R.string.pressure))
                                           if (pressure!!.contains("!")){
                                               val split1=pressure.split("!")
                                               mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                               mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                           }else{
                                               mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                               mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                           }
                                       }
                                    // Codes 37 and 38 are handled identically, using a literal
                                    // title instead of a string resource and reading their value
                                    // from the pressure field.
                                    37->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText("TVOC浓度(μg/m³)")
                                        if (pressure!!.contains("!")){
                                            val split1=pressure.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    38->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.fourLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText("TVOC浓度(μg/m³)")
                                        if (pressure!!.contains("!")){
                                            val split1=pressure.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Code 40 also reads pressure under the "!" rule with a
                                    // literal title; fourLL needs no hiding here because it was
                                    // hidden before the branch.
                                    40->{
                                        mView.findViewById<LinearLayout>(R.id.firstLL).setVisibility(View.VISIBLE)
                                        mView.findViewById<LinearLayout>(R.id.twoLL).setVisibility(View.GONE)
                                        mView.findViewById<LinearLayout>(R.id.threeLL).setVisibility(View.GONE)
                                        mView.findViewById<TextView>(R.id.firstTitleTv).setText("粒子")
                                        if (pressure!!.contains("!")){
                                            val split1=pressure.split("!")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("${split1[0]}")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Red2))
                                        }else{
                                            mView.findViewById<TextView>(R.id.firstNameTv).setText("$pressure")
                                            mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(content.resources.getColor(R.color.Chartreuse4))
                                        }
                                    }
                                }
                                    // Runs after the type branch, so for an expired device all
                                    // three value views show service_expired in Red2, including
                                    // rows the branch hid; fourNameTv is left as it was.
                                    if (isExpired!=0) {
                                        mView.findViewById<TextView>(R.id.firstNameTv).setText(content.resources.getString(R.string.service_expired))
                                        mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(mView.resources.getColor(R.color.Red2))
                                        mView.findViewById<TextView>(R.id.twoNameTv).setText(content.resources.getString(R.string.service_expired))
                                        mView.findViewById<TextView>(R.id.twoNameTv).setTextColor(mView.resources.getColor(R.color.Red2))
                                        mView.findViewById<TextView>(R.id.threeNameTv).setText(content.resources.getString(R.string.service_expired))
                                        mView.findViewById<TextView>(R.id.threeNameTv).setTextColor(mView.resources.getColor(R.color.Red2))
                                    }
                                // For h 0 the three value views are passed to allTextViewColor
                                // with helper, "-", 14f and Chartreuse4; it runs after the expired
                                // step, so what it sets is applied later than that step's text and
                                // colour.
                                if (h==0){
                                   // The array holds exactly the first, second and third value
                                   // views; fourNameTv is not included.
                                   val textViews= arrayOf(mView.findViewById<TextView>(R.id.firstNameTv),mView.findViewById<TextView>(R.id.twoNameTv),
                                    mView.findViewById<TextView>(R.id.threeNameTv))
                                    allTextViewColor(
                                            helper,
                                            textViews,
                                            "-",
                                            14f,
                                            content.resources.getColor(R.color.Chartreuse4)
                                    )
                                }
                                    // Checked last, so it sets the final colour: when isOnLine is
                                    // exactly 0, all four value views turn c9, replacing any red,
                                    // green or expired colour; a null isOnLine or any other value
                                    // skips this.
                                    if (isOnLine==0)
                                    {   mView.findViewById<TextView>(R.id.firstNameTv).setTextColor(mView.resources.getColor(R.color.c9))
                                        mView.findViewById<TextView>(R.id.twoNameTv).setTextColor(mView.resources.getColor(R.color.c9))
                                        mView.findViewById<TextView>(R.id.threeNameTv).setTextColor(mView.resources.getColor(R.color.c9))
                                        mView.findViewById<TextView>(R.id.fourNameTv).setTextColor(mView.resources.getColor(R.color.c9))

                                    }
                            return mView
                        }
                    }
                    // Assigning a new adapter replaces the one a recycled layout held, so the tags
                    // follow this item's channelInfos.
                    flw.adapter =adapter
                    // The lambda reads helper.adapterPosition at tap time, not at bind time, and
                    // sends it with the tag index and this bind's isExpired; it returns false
                    // after notifying the listener.
                    flw.setOnTagClickListener { _, position, _ ->
                        tagClicklistener.onClick(helper.adapterPosition,position,isExpired)
                        false
                    }
                }
            }
        }
    }
    /**
     * Stores the listener that every row's tag taps go to; it has to be called before any tag can
     * be tapped, since the field has no default.
     */
    fun setTagClickListener(tagClicklistener: TagClicklistener){
        this.tagClicklistener=tagClicklistener
    }
    /**
     * Tag tap callback: position is the row's adapter position, childPosition the tag's index in
     * channelInfos, and isExpired the device flag from that row's bind, 0 when the row had no
     * deviceInfo.
     */
    interface TagClicklistener{
        fun onClick(position:Int,childPosition: Int,isExpired:Int)
    }
}
