/*
 * Binds box entries to adapter_assets_car rows. Each row shows the code, red when the box is
 * alarmed, plus an online/offline text and icon and a bound/unbound label. A row of chips is built
 * in code from the device list. Rows are recycled, so every view, the chip container included, is
 * set again on each bind. Taps on editIv go to the adapter's item-child click listener.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.BoxAssetsList

/**
 * 箱体列表
 */
class AssetsBoxAdapter(var content: Context, datas: List<BoxAssetsList>) :
    BaseQuickAdapter<BoxAssetsList, BaseViewHolder>(R.layout.adapter_assets_car, datas){
    override fun convert(helper: BaseViewHolder, item: BoxAssetsList?) {
        if (item == null){
            return
        }
        helper.setText(R.id.carNumberTv,item.code)
        val list = item.deviceDataShow
        val isAlarm = item.isAlarm //是否告警
        val isOnline = item.isOnline //是否在线
        // An alarmed box gets a red code and the alarm mark, because setGone shows the mark only
        // when isAlarm is true. Otherwise the code is black and the mark is GONE.
        helper.setTextColor(R.id.carNumberTv,content.resources.getColor(if(isAlarm) R.color.Red else R.color.Black))
            .setGone(R.id.alarm,isAlarm)  //告警标志
            .setText(R.id.stateTv,content.resources.getString(if (isOnline) R.string.on_line else R.string.off_line))
            .setImageResource(R.id.stateIv,if(isOnline)R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
        // A null or empty device list counts as unbound, and one or more devices as bound.
        if (null != list&&list.size > 0) {
            helper.setText(R.id.bindTv,content.resources.getString(R.string.bound))
        }else{
            helper.setText(R.id.bindTv,content.getString(R.string.unbound))
        }
        // The chip container is cleared on every bind, so a recycled row with an
        // empty list shows no leftover chips.
        helper.getView<LinearLayout>(R.id.containerEquip).removeAllViews()
        if (null != list&&list.size > 0) {
          var  flowLayout = helper.getView<LinearLayout>(R.id.containerEquip)
            flowLayout.removeAllViews()
            // With more than three devices, only the first three get chips, followed by a grey
            // summary. For example, five devices give three chips and a summary formatted with 5,
            // which is the full size and not the two left out.
            if (list.size > 3) {
                for (i in 0..2) {
                    val deviceDataShow = list.get(i)
                    var serial = deviceDataShow.deviceInfo?.serial
                    var params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Margins and padding here are plain pixel values passed straight to the view.
                    params.setMargins(4, 4, 4, 4)
                    val tv = TextView(content)
                    tv.setBackgroundResource(R.drawable.equip_blue_shap)
                    tv.setTextColor(content.resources.getColor(R.color.colorPrimary))
                    tv.setGravity(Gravity.CENTER_VERTICAL)
                    tv.setLayoutParams(params)
                    tv.textSize = 10f
                    tv.setPadding(4, 4, 4, 4)
                    // Each chip shows the serial taken from the device's deviceInfo.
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
                // The string resource serves as a format pattern whose placeholder receives
                // list.size.
                var s = content.resources.getString(R.string.wait_for_number_devices)
                var st = String.format(s, list.size)
                tv.text = st
                flowLayout.addView(tv)
            } else {
                // With one to three devices, every device gets a chip and no summary is added.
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
        // editIv is registered on every bind, so its taps reach the adapter's
        // OnItemChildClickListener together with this row's position.
        helper.addOnClickListener(R.id.editIv)
    }
}
