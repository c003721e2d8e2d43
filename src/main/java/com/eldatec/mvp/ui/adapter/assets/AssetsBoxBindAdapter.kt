/*
 * Binds device entries to adapter_equip_assets_type rows, with the serial as the name and a mark
 * shown only for checked items.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetsDeviceManagerResponse

class AssetsBoxBindAdapter(var content: Context, data: MutableList<AssetsDeviceManagerResponse>) :
        BaseQuickAdapter<AssetsDeviceManagerResponse, BaseViewHolder>(R.layout.adapter_equip_assets_type,data){
        override fun convert(helper: BaseViewHolder, item: AssetsDeviceManagerResponse?) {
                if (item == null) {
                        return
                }
                val serial = item.serial
                // check is compared with true, so a null check hides tIm just as false does, and
                // setGone then leaves it GONE.
                val check = item.check
                helper.setText(R.id.tNameTv,serial.toString())
                        .setGone(R.id.tIm,check==true)
        }

}
