/*
 * Fills one refrigerator asset row from an AssetsRefrigeratorList item: brand and model, state
 * text and colour dot, name coloured by alarm, online status, bound or unbound text, and a tag
 * flow of bound device serials. Each bind gives the flow a new TagAdapter built from this item's
 * deviceDataShow list, so a recycled row shows the current item's tags. Taps on the edit icon go
 * to the adapter's child-click listener rather than being handled here.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetsRefrigeratorList
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow

class AssetsRefrigeratorAdapter(var content: Context, datas: MutableList<AssetsRefrigeratorList>)
    : BaseQuickAdapter<AssetsRefrigeratorList, BaseViewHolder>(R.layout.adapter_assets_refrigerator, datas) {
    override fun convert(helper: BaseViewHolder, item: AssetsRefrigeratorList?) {
        item?:return
        val brands=item.brands
        val dModel=item.dModel
        val state=item.state
        val name=item.name
        val alarm= item.isAlarm
        val online= item.isOnline
        val deviceInfos=item.deviceDataShow
        // Both whens map state codes the same way: 1 is normal/green, 2 repaired/red, 3 scrap/gray
        // and 4 spare/blue. Any other string, null included, falls through to move-out/yellow. For
        // example, state "2" gives the repaired text and the red shape.
        helper.setText(R.id.brandsTv,"$brands($dModel)")
                .setText(R.id.stateTv, when(state){
                    "1"->content.getString(R.string.normal)//正常
                    "2"->content.getString(R.string.repaired)//维修
                    "3"->content.getString(R.string.scrap)//报废
                    "4"->content.getString(R.string.spare)//备用
                    else->content.getString(R.string.move_out)})//转出
                .setImageResource(R.id.stateIv,when(state){
                    "1"->R.drawable.refrigerator_green_shap//正常
                    "2"->R.drawable.refrigerator_red_shap//维修
                    "3"->R.drawable.refrigerator_gray_shap//报废
                    "4"->R.drawable.refrigerator_blue_shap//备用
                    else->R.drawable.refrigerator_yellow_shap})//转出
                .setText(R.id.nameTv,name.toString())//名称
                .setTextColor(R.id.nameTv,content.resources.getColor(if(alarm)R.color.Red else R.color.Black))//字体颜色
                .setGone(R.id.alarm,alarm)//报警
                .setText(R.id.offLineTv,content.resources.getString(if(online) R.string.on_line else R.string.off_line))//上线
                .setImageResource(R.id.offLineIv,if(online)R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap)
        // A null device list and an empty one both show the unbound text.
        if (deviceInfos!=null&&deviceInfos.size>0) {
            helper.setText(R.id.bindTv,content.resources.getString(R.string.bound_device))//绑定状态
        }else{
            helper.setText(R.id.bindTv,content.getString(R.string.unbound_device))//绑定状态
        }
        val flowlayout: TagFlowLayout? =helper.getView(R.id.flowlayout)
        // A new TagAdapter is built on every bind, so tag views are inflated fresh from this
        // item's list. A device with no deviceInfo gets empty tag text.
        flowlayout?.adapter=object :TagAdapter<RefrigeratorDeviceDataShow>(deviceInfos){
            override fun getView(parent: FlowLayout?, position: Int, t: RefrigeratorDeviceDataShow?): View? {
                val view=LayoutInflater.from(parent?.context).inflate(R.layout.flow_layout,flowlayout,false)
                val tv=view.findViewById<TextView>(R.id.flow_tag)
                tv.text=t?.deviceInfo?.serial
                return view
            }
        }
        helper.addOnClickListener(R.id.editIv)

    }
}
