/*
 * Binds device entries to adapter_assets_device_manager_bind rows, showing the serial, a fixed
 * bind label and an icon that reflects the check flag.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetsDeviceManagerResponse

/**
 * 未绑定设备
 */
class AssetsDeviceManagerBindAdapter(var content: Context, data: MutableList<AssetsDeviceManagerResponse>) :
        BaseQuickAdapter<AssetsDeviceManagerResponse, BaseViewHolder>(R.layout.adapter_assets_device_manager_bind,data){
        override fun convert(helper: BaseViewHolder, item: AssetsDeviceManagerResponse?) {
                if (item == null) {
                        return
                }
                val serial = item.serial
                // Only check == true selects ic_cicle_add, while false or null both show ic_cicle.
                // The icon therefore follows the item's check value each time the row is bound.
                val check = item.check
                helper.setText(R.id.nameTv,serial.toString())
                        .setText(R.id.bingTv,"绑定")
                        .setImageResource(R.id.bingCheckBox,if(check==true)R.drawable.ic_cicle_add else R.drawable.ic_cicle)
        }

}
