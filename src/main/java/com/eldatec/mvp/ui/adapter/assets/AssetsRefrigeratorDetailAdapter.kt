/*
 * Binds each refrigerated-vehicle device record into a list row. convert first writes the header
 * (number, type, online dot and battery) onto the holder. It then builds a TagAdapter over the
 * record's channel list, so the TagFlowLayout inflates one flow_layout_assets view per channel.
 * Each channel view picks its visible rows and values from its dataItem code, and then the expiry,
 * time-flag and offline checks run in that order and overwrite text or colour. Tag clicks go to
 * the listener stored by setTagClickListener, and rows without channels have their tags and click
 * listener cleared.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.eldatec.R
import com.eldatec.mvp.model.entity.RefrigeratorChannelInfo
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow
import com.eldatec.mvp.ui.adapter.equip.allTextViewColor
import com.eldatec.utils.DateUtils
import kotlinx.android.synthetic.main.flow_layout_assets.view.*

/**
 * 冷链车详情
 */
class AssetsRefrigeratorDetailAdapter(var content: Context, datas: List<RefrigeratorDeviceDataShow>) : BaseQuickAdapter<RefrigeratorDeviceDataShow, BaseViewHolder>(R.layout.adapter_assets_car_detail, datas) {

    // Set only through setTagClickListener. Because it is lateinit, a tag click before that call
    // throws UninitializedPropertyAccessException from inside the click lambda.
    lateinit var tagClicklistener:TagClicklistener
    // BaseQuickAdapter calls this for every row it binds, including reused holders. That is why
    // the header, the battery views and the flow layout are each written in both branches of their
    // ifs.
    override fun convert(helper: BaseViewHolder, item: RefrigeratorDeviceDataShow?) {
        // A null item returns at once and leaves the holder showing whatever it was last bound to.
        item?:return
        val deviceInfo = item.deviceInfo
        val channelInfos: List<RefrigeratorChannelInfo>? = item.channelInfos
        // Only the exact value 1 counts as online in the header. Channel values are greyed only
        // when it is exactly 0, so any other value shows off_line but leaves channel colours
        // unchanged.
        val isOnLine=deviceInfo.isOnLine
        var isExpired=0

        val serial=deviceInfo.serial
        val typeName=deviceInfo.typeName
        val voltageRate=deviceInfo.voltageRate
        // Both the tag adapter and the click lambda capture this value. Any non-zero value is
        // treated as expired, and it is passed to the listener unchanged.
        isExpired=deviceInfo.isExpired
        // BaseViewHolder setters return the holder, which lets the header texts and state dot be
        // chained. Labels come from content's resources.
        helper?.setText(R.id.numberTv,"${content.resources.getString(R.string.equipment_number)}: $serial")
                ?.setText(R.id.typeNameTv,"${content.resources.getString(R.string.equipment_type)}: $typeName")
                ?.setText(R.id.stateTv,content.resources.getString(if(isOnLine == 1 ) { R.string.on_line }  else {  R.string.off_line }))
                ?.setImageResource(R.id.stateIv,if(isOnLine == 1) R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
        if (!voltageRate.equals("")){
            val power = voltageRate.toDouble()
            helper?.setText(R.id.voltageTv,"$voltageRate%")
                    ?.setImageResource(R.id.voltageImg, when {
                        power <= 0 -> R.mipmap.empty_battery
                        power > 0 && power < 26 -> R.mipmap.low_battery
                        power > 25 && power < 51 -> R.mipmap.modle_battery
                        power > 50 && power < 76 -> R.mipmap.h_battery
                        else -> R.mipmap.full_battery
                    })
        }else{
            helper?.setText(R.id.voltageTv,"")
            helper?.setImageResource(R.id.voltageImg,R.mipmap.no_battery)
        }

        // With a null or empty channel list the flow layout's tags and click listener are cleared.
        if (channelInfos?.isNullOrEmpty() == false && channelInfos.size > 0) {
            channelInfos?.let {
                // The layout is fetched from this row's holder on every bind, and a fresh
                // TagAdapter is built each time, so channel views are rebuilt rather than reused.
                val flowlayoutLayout = helper?.getView<TagFlowLayout>(R.id.flowlayout)
                //子标签
                flowlayoutLayout?.let{
                    // The flow layout calls getView once per entry of channelInfos. The position
                    // it passes is the same index later handed to the click listener as
                    // childPosition.
                    var adapterTag = object : TagAdapter<RefrigeratorChannelInfo>(channelInfos) {
                        // The view is inflated with attachToRoot false, so the flow layout adds it
                        // itself. Every field read below goes through t, the channel at this
                        // position.
                        override fun getView(parent: FlowLayout?, position: Int, t: RefrigeratorChannelInfo): View {
                            //子布局
                            val itemview = LayoutInflater.from(parent?.context).inflate(R.layout.flow_layout_assets, flowlayoutLayout, false)
                            //子名字
                            t.run {
                                val title=t.title
                                itemview.titleTv.text=title
                                itemview.sensorTv.text="${content.resources.getString(R.string.serial_number)}: ${t.serial}"
                                // time is read through the run receiver, which is the same object
                                // as t.
                                val createTime=channelData.time
                                // A null or empty time gives 0. Otherwise the result of
                                // DateUtils().timeStamp is converted with toInt.
                                val gettime=if (createTime!=null&&createTime!="") {
                                    val timeStamp = DateUtils().timeStamp(createTime)
                                    val nowDay=timeStamp.toInt()//时间
                                    nowDay
                                }else{
                                    0
                                }
                                // Only a negative converted time sets the flag to 0. A missing
                                // time yields 0, which still counts as shown (flag 1).
                                val dayFlagStr=if (gettime<0) 0 else 1//0为不显示,1为显示
                                var address=t.channelData.address
                                // The time line shows createTime only when the device is not
                                // expired and the flag is 1. Otherwise the label is followed by
                                // "-".
                                itemview.timeTv.text=if (isExpired==0&&dayFlagStr!=0){
                                    "${content.resources.getString(R.string.new_time)}: $createTime"}
                                else
                                    "${content.resources.getString(R.string.new_time)}:-"//最新时间

                                //地址位置显示哪几个
                                itemview.addressTv.visibility=if (t.dataItem==15||t.dataItem==17) View.VISIBLE else View.GONE
                                // The address text is set for every channel, even where the view
                                // was just hidden. An expired device shows "-" instead of the
                                // address.
                                itemview.addressTv.text=if (isExpired!=0){
                                    "${content.resources.getString(R.string.position)}:-"}
                                else
                                    "${content.resources.getString(R.string.position)}: $address"//最新地址

                                // fourLL is hidden here because no branch below makes it visible.
                                // Only the final offline check touches its value view.
                                itemview.fourLL.visibility= View.GONE
                                // Each branch sets the visibility of firstLL, twoLL and threeLL
                                // and fills the matching title and value views. A dataItem that
                                // matches no branch leaves those rows as the inflated layout has
                                // them.
                                when(t.dataItem){
                                    // temperature and humidity must be non-null, or the !! throws
                                    // NullPointerException.
                                    0,18,30->{//温度与湿度
                                        val temperature=t.channelData.temperature
                                        val humidity=t.channelData.humidity
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.VISIBLE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.temp)
                                        // A value containing "!" shows only the text before the
                                        // first "!", in Red2; for example "31.2!" splits into
                                        // ["31.2", ""] and shows 31.2 in red. A value without "!"
                                        // is shown whole in Chartreuse4. Most branches below
                                        // repeat this rule for their own field.
                                        if (temperature!!.contains("!")){
                                            val temp =  temperature.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="${temperature}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }

                                        itemview.twoTitleTv.text=content.resources.getString(R.string.hum)
                                        if (humidity!!.contains("!")){
                                            val temp2 =  humidity.split("!")
                                            itemview.twoNameTv.text="${temp2[0]}"
                                            itemview.twoNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.twoNameTv.text="${humidity}"
                                            itemview.twoNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Two rows are filled with lng and lat, both of which must be
                                    // non-null. No colour is set in this branch.
                                    15,17->{//经纬度
                                        val lng=t.channelData.lng
                                        val lat=t.channelData.lat
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.VISIBLE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.lngo)

                                        // A value of at least six characters that contains "." is
                                        // parsed as Float and printed to three decimals, so
                                        // "113.264385" becomes 113.264. Shorter or dot-less values
                                        // are shown as received, and a long dotted value that
                                        // isn't numeric throws NumberFormatException.
                                        itemview.firstNameTv.text="${if (lng!!.length>=6&&lng.contains("."))
                                            String.format("%.3f", lng.toFloat())
                                        else lng}"
                                        itemview.twoTitleTv.text=content.resources.getString(R.string.lato)
                                        itemview.twoNameTv.text="${if (lat!!.length>=6&&lat.contains("."))
                                            String.format("%.3f", lat.toFloat())
                                        else lat}"
                                    }
                                    // One row only. lightDegree follows the same "!" rule and must
                                    // be non-null.
                                    21->{//光照度
                                        val lightDegree=t.channelData.lightDegree
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.illumination)

                                        itemview.firstTitleTv.text=content.resources.getString(R.string.illumination)
                                        if (lightDegree!!.contains("!")){
                                            val temp =  lightDegree.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="${lightDegree}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Three rows are filled as plain text, with no "!" check and
                                    // no colour change. A null field appears as the text null
                                    // through the string template.
                                    22,37->{//位移
                                        val acceleration=t.channelData.acceleration
                                        val amplitude=t.channelData.amplitude
                                        val slope=t.channelData.slope
                                        val supply=t.channelData.supply
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.VISIBLE
                                        itemview.threeLL.visibility= View.VISIBLE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.inclination)
                                        itemview.firstNameTv.text="$slope"
                                        itemview.twoTitleTv.text=content.resources.getString(R.string.acceleration)
                                        itemview.twoNameTv.text="$acceleration"
                                        itemview.threeTitleTv.text=content.resources.getString(R.string.amplitude)
                                        itemview.threeNameTv.text="$amplitude"
                                    }
                                    // Same single-row layout and "!" rule as the other one-value
                                    // branches, applied to temperature.
                                    6,10,19->{//温度
                                        val temperature=t.channelData.temperature
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.temp)


                                        if (temperature!!.contains("!")){
                                            val temp = temperature.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="${temperature}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // o2 must be non-null and follows the "!" rule.
                                    7->{//氧气
                                        val o2=t.channelData.o2
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.oxygen)

                                        if (o2!!.contains("!")){
                                            val temp =  o2.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="${o2}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // co2 must be non-null and follows the "!" rule.
                                    9->{//二氧化碳
                                        val co2=t.channelData.co2
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.carbon_dioxide)

                                        if (co2!!.contains("!")){
                                            val temp = co2.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$co2"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // power is shown as plain text with no colour change and no
                                    // "!" check.
                                    13->{//电量
                                        val power=t.channelData.power
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.power)
                                        itemview.firstNameTv.text="$power"
                                    }
                                    // Only the exact string "0" maps to close_door. Any other
                                    // value, including null, shows open_close.
                                    25->{//开关门传感器(门控）
                                        val infraredBarrier=t.channelData.infraredBarrier
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.open_and_close_door)
                                        itemview.firstNameTv.text=content.resources.getString(
                                                if (infraredBarrier=="0") R.string.close_door else R.string.open_close)
                                    }
                                    // This branch reads the pressure field and uses a fixed title
                                    // text instead of a string resource.
                                    40->{//PM2.5
                                        val pressure=t.channelData.pressure
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.firstTitleTv.text="粒子"
                                        if (pressure!!.contains("!")){
                                            val temp =  pressure.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$pressure"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // The branches for 26, 29, 31 and 32 differ only in their
                                    // title resource. All of them read channelData.pressure, apply
                                    // the "!" rule and hide fourLL again.
                                    26->{//压力
                                        val pressure=t.channelData.pressure
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.fourLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.pressure)

                                        if (pressure!!.contains("!")){
                                            val temp =  pressure.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$pressure"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    29->{//压力1
                                        val pressure=t.channelData.pressure
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.fourLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.pressure1)

                                        if (pressure!!.contains("!")){
                                            val temp =  pressure.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$pressure"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    31->{//压力2
                                        val pressure=t.channelData.pressure
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.fourLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.pressure2)

                                        if (pressure!!.contains("!")){
                                            val temp =  pressure.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$pressure"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    32->{//压力3

                                        val pressure=t.channelData.pressure
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.fourLL.visibility= View.GONE
                                        itemview.firstTitleTv.text=content.resources.getString(R.string.pressure3)

                                        if (pressure!!.contains("!")){
                                            val temp =  pressure.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$pressure"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                    // Also reads the pressure field, with a fixed title text in
                                    // place of a resource.
                                    38 ->{//TVOC
                                        val pressure=t.channelData.pressure
                                        itemview.firstLL.visibility= View.VISIBLE
                                        itemview.twoLL.visibility= View.GONE
                                        itemview.threeLL.visibility= View.GONE
                                        itemview.fourLL.visibility= View.GONE
                                        itemview.firstTitleTv.text="TVOC浓度(μg/m³)"

                                        if (pressure!!.contains("!")){
                                            val temp =  pressure.split("!")
                                            itemview.firstNameTv.text="${temp[0]}"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Red2))
                                        }else{
                                            itemview.firstNameTv.text="$pressure"
                                            itemview.firstNameTv.setTextColor(content.getResources().getColor(R.color.Chartreuse4))
                                        }
                                    }
                                }
                                //过期显示
                                if (isExpired!=0){
                                    // This runs after the when. So expiry replaces all three value
                                    // texts, including those in hidden rows, and turns them Red2
                                    // whatever colour the branch set.
                                    itemview.firstNameTv.text=content.resources.getString(R.string.service_expired)
                                    itemview.firstNameTv.setTextColor(itemview.resources.getColor(R.color.Red2))
                                    itemview.twoNameTv.text=content.resources.getString(R.string.service_expired)
                                    itemview.twoNameTv.setTextColor(itemview.resources.getColor(R.color.Red2))
                                    itemview.threeNameTv.text=content.resources.getString(R.string.service_expired)
                                    itemview.threeNameTv.setTextColor(itemview.resources.getColor(R.color.Red2))
                                }
                                //没有该字段的，为空时显示“-”
                                if (dayFlagStr==0){
                                    // This follows the expiry block, so when the flag is 0 its
                                    // call comes last. The three value views are passed, but
                                    // fourNameTv is not.
                                    val tvList = arrayOf(itemview.firstNameTv, itemview.twoNameTv, itemview.threeNameTv,
                                            )
                                    // allTextViewColor receives the outer row's holder, the three
                                    // views, "-", size 14f and Chartreuse4.
                                    allTextViewColor(helper,tvList,"-", 14f, content.resources.getColor(R.color.Chartreuse4))
                                }
                                //离线时置灰
                                if (isOnLine==0){
                                    // The offline check runs last, so grey c9 replaces any red or
                                    // green set above, including expiry's red. The texts
                                    // themselves are kept.
                                    itemview.firstNameTv.setTextColor(itemview.resources.getColor(R.color.c9))
                                    itemview.twoNameTv.setTextColor(itemview.resources.getColor(R.color.c9))
                                    itemview.threeNameTv.setTextColor(itemview.resources.getColor(R.color.c9))
                                    itemview.fourNameTv.setTextColor(itemview.resources.getColor(R.color.c9))
                                }
                            }
                            // The returned view is what the flow layout shows for this channel.
                            return itemview
                        }
                    }
                    //子点击
                    flowlayoutLayout?.adapter = adapterTag
                    // helper.adapterPosition is read at click time, so it gives the row's current
                    // position, or -1 (RecyclerView.NO_POSITION) once the row has left the
                    // adapter. isExpired is the value captured at bind time.
                    flowlayoutLayout?.setOnTagClickListener(TagFlowLayout.OnTagClickListener{ view, position, parent ->
                        tagClicklistener.onClick(helper.adapterPosition,position,isExpired)
                        false
                    })
                }
            }
        } else {
            // Holders are reused. Without this clearing, a row with no channels would keep the
            // previous item's channel views and click listener.
            val flowlayoutLayout = helper.getView<TagFlowLayout>(R.id.flowlayout)
            flowlayoutLayout?.removeAllViews()
            flowlayoutLayout?.setOnTagClickListener(null)
        }
    }

    // Must be called before any tag can be clicked. The click lambda reads the field when it
    // fires, so a later call also takes effect for rows already bound.
    public fun setTagClickListener(tagClicklistener: TagClicklistener){
        this.tagClicklistener=tagClicklistener
    }
    // A single shared callback for tag clicks in every row.
    interface TagClicklistener{
        /**
         * Receives the row's adapter position, the tapped channel's index in channelInfos and the
         * device's isExpired value, where non-zero means expired.
         */
        fun onClick(position: Int, childPosition: Int, isExpired: Int)
    }
}
