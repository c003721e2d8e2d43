/*
 * Binds each scanned C100BScanConnectEntity to a row of adapter_c100b_scan, showing name, ID, MAC
 * address, temperature, humidity, last time and connection state. The company codes 5A4B and 5A4C
 * are checked twice: once to choose the temperature background and once for the humidity view's
 * visibility flag. The connect button is registered as a child view, so taps on it reach whatever
 * item-child-click listener the owning screen sets.
 */
package com.eldatec.mvp.ui.adapter.assets.blue

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity

class C100BScanAdapter(var mContent: Context, datas: MutableList<C100BScanConnectEntity>) :
    BaseQuickAdapter<C100BScanConnectEntity, BaseViewHolder>(
        R.layout.adapter_c100b_scan, datas
    ) {

    override fun convert(helper: BaseViewHolder?, item: C100BScanConnectEntity?) {
        if (item == null) {
            return
        }
        helper?.apply {
            setText(R.id.deviceNameTv, item.deviceName)
            setText(R.id.deviceIDTv, item.deviceId)
            setText(R.id.deviceAddressTv, item.deviceMac)
            // Visibility of earnMsg is driven directly by hasDeviceDetail.
            setGone(R.id.earnMsg, item.hasDeviceDetail)

            // The code must equal "5A4B" or "5A4C" exactly, so "5a4b" takes the else branch.
            setBackgroundRes(
                R.id.tepValueTv, if (item.deviceCompanyCode == "5A4B"
                    || item.deviceCompanyCode == "5A4C"
                ) {
                    R.drawable.bg_blue_tep_border
                } else {
                    R.drawable.bg_blue_tep
                }
            )
            // A null deviceTep would display as "null ℃".
            setText(R.id.tepValueTv, "${item.deviceTep} ℃")
            setGone(
                R.id.humValueTv, !(item.deviceCompanyCode == "5A4B"
                        || item.deviceCompanyCode == "5A4C")
            )
            setText(R.id.humValueTv, "${item.deviceHum} %RH")
            setText(R.id.showTimeTv, "${item.deviceNewTime}")
            // isConnected sets both the label and the background, so the two always change
            // together.
            setText(R.id.connectTv, if (item.isConnected) "已连接" else "连接")
            setBackgroundRes(
                R.id.connectTv,
                if (item.isConnected) R.drawable.red_6 else R.drawable.bg_blue_connect
            )
            addOnClickListener(R.id.connectTv)
        }
    }
}
