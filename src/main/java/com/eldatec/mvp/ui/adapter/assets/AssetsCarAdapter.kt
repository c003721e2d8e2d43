/*
 * Binds vehicle entries to adapter_assets_car rows. Each row shows the car number, red when the
 * vehicle is alarmed, plus an online/offline text and icon and a bound/unbound label. Chips for
 * the vehicle's devices are built in code. Because rows are recycled, each bind sets every one of
 * these views again, and the chip container is emptied before it is refilled. editIv taps go to
 * the adapter's item-child click listener.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetsCarList

/**
 * 车辆列表
 */
class AssetsCarAdapter(var content: Context, datas: List<AssetsCarList>) :
    BaseQuickAdapter<AssetsCarList, BaseViewHolder>(R.layout.adapter_assets_car, datas) {
    override fun convert(helper: BaseViewHolder, item: AssetsCarList?) {
        if (item == null)
            return
         helper.setText(R.id.carNumberTv,item.carNumber)
        val list = item.deviceDataShow //冷机列表
        val isAlarm = item.isAlarm //是否告警
        val isOnline = item.isOnline //是否在线
        // When isAlarm is true the number turns red and setGone makes the alarm mark visible. When
        // it is false the number is black and the mark is GONE, so no space is kept for it.
        helper.setTextColor(R.id.carNumberTv,content.resources.getColor(if(isAlarm) R.color.Red else R.color.Black))
            .setGone(R.id.alarm,isAlarm)  //告警标志
            .setText(R.id.stateTv,content.resources.getString(if (isOnline) R.string.on_line else R.string.off_line))
            .setImageResource(R.id.stateIv,if(isOnline)R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
        // A vehicle counts as bound once its device list holds at least one entry; a null or empty
        // list shows the unbound text.
        if (null != list&&list.size > 0) {
             helper.setText(R.id.bindTv,content.resources.getString(R.string.bound))
        }else{
            helper.setText(R.id.bindTv,content.getString(R.string.unbound))
        }
        // The chip container is cleared on every bind, so a recycled row with an empty list shows
        // no leftover chips.
        helper.getView<LinearLayout>(R.id.containerEquip).removeAllViews()
        if (null != list&&list.size > 0) {
            var  flowLayout = helper.getView<LinearLayout>(R.id.containerEquip)
            flowLayout.removeAllViews()
            // Above three devices, the chips are capped at the first three and a grey summary
            // follows. For example, seven devices give three chips plus a summary formatted with
            // 7, the total count.
            if (list.size > 3) {
                for (i in 0..2) {
                    val deviceDataShow = list.get(i)
                    var serial = deviceDataShow.deviceInfo?.serial
                    var params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Margin and padding values are in pixels, as LayoutParams and setPadding take
                    // them.
                    params.setMargins(4, 4, 4, 4)
                    val tv = TextView(content)
                    tv.setBackgroundResource(R.drawable.equip_blue_shap)
                    tv.setTextColor(content.resources.getColor(R.color.colorPrimary))
                    tv.setGravity(Gravity.CENTER_VERTICAL)
                    tv.setLayoutParams(params)
                    tv.textSize = 10f
                    tv.setPadding(4, 4, 4, 4)
                    // A chip's text is the serial from the device's deviceInfo.
                    tv.text = serial.toString()
                    flowLayout.addView(tv)
                }
                var params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(4, 4, 4, 4)
                val tv = TextView(content)
                tv.setTextColor(content.resources.getColor(R.color.grey51))
                tv.setGravity(Gravity.CENTER_VERTICAL)
                tv.setLayoutParams(params)
                tv.textSize = 12f
                // wait_for_number_devices is used as a format pattern, and its placeholder
                // receives the list size.
                var s = content.resources.getString(R.string.wait_for_number_devices)
                var st = String.format(s, list.size)
                tv.text = st
                flowLayout.addView(tv)
            } else {
                // One to three devices each get a chip, and no summary is added.
                val size = list.size
                for (i in 0 until size) {
                    val deviceDataShow = list.get(i)
                    val serial = deviceDataShow.deviceInfo?.serial
                    var params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(4, 4, 4, 4)
                    val tv = TextView(content)
                    tv.setBackgroundResource(R.drawable.equip_blue_shap)
                    tv.setTextColor(content.resources.getColor(R.color.colorPrimary))
                    tv.setGravity(Gravity.CENTER_VERTICAL)
                    tv.setLayoutParams(params)
                    tv.textSize = 10f
                    tv.setPadding(4, 4, 4, 4)
                    tv.text = serial.toString()
                    flowLayout.addView(tv)
                }
            }
        }
        // The edit icon is registered on every bind, so its clicks reach the adapter's
        // OnItemChildClickListener for this row.
        helper.addOnClickListener(R.id.editIv)
    }

}
