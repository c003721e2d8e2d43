/*
 * Binds each BluetoothDevice in the list to an adapter_bluetooth row, showing its name, its
 * address and a bond-state label whose text and background depend on whether the device is bonded.
 */
package com.eldatec.mvp.ui.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R

class BlueToothAdapter (var content: Context, datas: List<BluetoothDevice>) :
    BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.adapter_bluetooth, datas){
    override fun convert(helper: BaseViewHolder, item: BluetoothDevice?) {
        if (null == item){
            return
        }
        var name = item.name
        // Only BOND_BONDED counts as bonded below, so BOND_BONDING and BOND_NONE both get the
        // unbonded text and the bg_blue_unconnect background.
        var bond_state = item.bondState
        var address = item.address
        helper.setText(R.id.nameTv, if (name == "") "" else name)
            .setText(R.id.addressTv,address)
            .setText(R.id.bondStateTv, if (bond_state == BluetoothDevice.BOND_BONDED) "已配对" else "未配对")
            .setBackgroundRes(R.id.bondStateTv, if (bond_state == BluetoothDevice.BOND_BONDED) R.drawable.bg_blue_connect else R.drawable.bg_blue_unconnect)
    }

}
