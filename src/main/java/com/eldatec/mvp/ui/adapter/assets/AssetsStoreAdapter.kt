/*
 * Fills one store asset row: the name in red on alarm, the alarm marker, online text and dot,
 * bound or unbound text, and device serial chips built in code. On every bind the chips go into
 * the containerEquip LinearLayout after it has been emptied, so the row holds only the current
 * item's devices. When more than three devices are bound, the first three become chips and a grey
 * counting label follows them. The edit icon is registered as a child click for the adapter's
 * listener.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetsStore

class AssetsStoreAdapter(var content: Context, datas: MutableList<AssetsStore>)
    : BaseQuickAdapter<AssetsStore, BaseViewHolder>(R.layout.adapter_assets_car, datas) {
    override fun convert(helper: BaseViewHolder, item: AssetsStore?) {
        item?:return
        val number=item.name
        val deviceDataShow=item.deviceDataShow
        val alarm = item.isAlarm//报警
        val online = item.isOnline
        helper.setText(R.id.carNumberTv,number)//名称
                .setTextColor(R.id.carNumberTv,content.resources.getColor(if(alarm)R.color.Red else R.color.Black))//字体颜色
                .setGone(R.id.alarm,alarm)//报警
                .setText(R.id.stateTv,content.resources.getString(if(online)R.string.on_line else R.string.off_line))//上线
                .setImageResource(R.id.stateIv,if(online)R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
        // A null device list and an empty one both show the unbound text.
        if (deviceDataShow!=null&&deviceDataShow.size>0) {
            helper.setText(R.id.bindTv,content.resources.getString(R.string.bound))//绑定状态
        }else{
            helper.setText(R.id.bindTv,content.getString(R.string.unbound))//绑定状态
        }
        // containerEquip is cleared even when the list is null or empty, so a recycled row does not
        // keep the chips of the item it showed before.
        helper.getView<LinearLayout>(R.id.containerEquip).removeAllViews()
        if(deviceDataShow!=null&&deviceDataShow.size>0){
            val viewGroup=helper.getView<LinearLayout>(R.id.containerEquip)
            viewGroup.removeAllViews()
            // Lists longer than three are cut short. Five devices, for example, give chips for
            // indices 0 to 2 plus one label.
            if (deviceDataShow.size>3){
                for (i in 0..2){
                    val serial=deviceDataShow[i].deviceInfo?.serial
                    val layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    // setMargins and setPadding take pixel values, so the 4s here are raw pixels,
                    // not dp.
                    layoutParams.setMargins(4,4,4,4)
                    val textView=TextView(content)
                    textView.setBackgroundResource(R.drawable.equip_blue_shap)
                    textView.setTextColor(content.resources.getColor(R.color.colorPrimary))
                    textView.gravity= Gravity.CENTER_VERTICAL
                    textView.layoutParams=layoutParams
                    textView.textSize=10.toFloat()
                    textView.setPadding(4,4,4,4)
                    // serial comes through a safe call, so a device whose deviceInfo or serial is
                    // null shows the text null after toString.
                    textView.text=serial.toString()
                    viewGroup.addView(textView)
                }
                val layoutParams1=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams1.setMargins(4,4,4,4)
                val textView1=TextView(content)
                textView1.setTextColor(content.resources.getColor(R.color.grey51))
                textView1.gravity= Gravity.CENTER_VERTICAL
                textView1.layoutParams=layoutParams1
                textView1.textSize=12.toFloat()
                val wait=content.resources.getString(R.string.wait_for_number_devices)
                // The format gets the total device count, not the number of hidden devices. With
                // five devices the label is formatted with 5.
                val waitForDevices=String.format(wait,deviceDataShow.size)
                textView1.text=waitForDevices
                viewGroup.addView(textView1)
            }else{
                val size=deviceDataShow.size
                // For one to three devices every serial gets a chip and no count label is added.
                for (i in 0 until size){
                    val serial=deviceDataShow[i].deviceInfo?.serial
                    val layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(4,4,4,4)
                    val textView=TextView(content)
                    textView.setBackgroundResource(R.drawable.equip_blue_shap)
                    textView.setTextColor(content.resources.getColor(R.color.colorPrimary))
                    textView.gravity= Gravity.CENTER_VERTICAL
                    textView.layoutParams=layoutParams
                    textView.textSize=10.toFloat()
                    textView.setPadding(4,4,4,4)
                    textView.text=serial.toString()
                    viewGroup.addView(textView)
                }
            }
        }
        // Edit taps reach the adapter's item-child click listener with this row's position.
        helper.addOnClickListener(R.id.editIv)
    }
}
