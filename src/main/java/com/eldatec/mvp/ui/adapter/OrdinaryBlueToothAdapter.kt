/*
 * Binds ZKSAdapterModel items to adapter_bluetooth rows. isConnectedStatus sets the visibility,
 * text and colour of a status label, and it also decides whether a disconnect button shows, whose
 * taps reach the adapter's item-child click listener.
 */
package com.eldatec.mvp.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.print.ZKSAdapterModel

class OrdinaryBlueToothAdapter (var content: Context, datas: List<ZKSAdapterModel>) :
    BaseQuickAdapter<ZKSAdapterModel, BaseViewHolder>(R.layout.adapter_bluetooth, datas){
    override fun convert(helper: BaseViewHolder, item: ZKSAdapterModel?) {
        if (null == item){
            return
        }
        val name = item.name
        val address = item.address
        // Status 0 makes the label INVISIBLE, which keeps its space. Status 1 gives the connected
        // text in PaleGreen3 plus the disconnect button, and 2 gives the failure text in Salmon.
        // Any other value gives an empty but visible label in AntiqueWhite.
        helper.setText(R.id.nameTv,name)
            .setText(R.id.addressTv,address)
            .setVisible(R.id.bondStateTv,0 != item.isConnectedStatus)
            .setText(R.id.bondStateTv, if (1 == item.isConnectedStatus) "当前连接" else if (2 == item.isConnectedStatus) "连接失败" else "")
            .setTextColor(R.id.bondStateTv, when (item.isConnectedStatus) {
                1 -> content.resources.getColor(R.color.PaleGreen3)
                2 -> content.resources.getColor(R.color.Salmon)
                else -> content.resources.getColor(R.color.AntiqueWhite)
            })
            .setVisible(R.id.disconnectTv,1 == item.isConnectedStatus)
            .addOnClickListener(R.id.disconnectTv)
    }

}
