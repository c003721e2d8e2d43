/*
 * Fills each row of the repair-program list with a scanned C100B device's MAC and name, and passes
 * taps on the row's repair button to the adapter's child-click listener.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.repair_program

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity

class C100BRepairProgramAdapter (var mContent: Context, datas: List<C100BScanConnectEntity>)
    : BaseQuickAdapter<C100BScanConnectEntity, BaseViewHolder>(R.layout.adapter_repair_program, datas) {

    override fun convert(helper: BaseViewHolder?, item: C100BScanConnectEntity?) {
        helper?.let {
            it.setText(R.id.deviceAddressTv, item?.deviceMac)
            it.setText(R.id.deviceNameTv, item?.deviceName)

            // Registering this child view lets a listener set with setOnItemChildClickListener
            // receive its taps along with the row position.
            it.addOnClickListener(R.id.repair_program)

        }
    }
}
