/*
 * Binds each asset-type entry to a row: its name text, the tIm mark shown when cheak is true, and
 * devicesContainer hidden.
 */
package com.eldatec.mvp.ui.adapter.equip

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse

// 设备资产类型
class EquipAssetsTypeAdapter (var content: Context, data: List<EquipAssetsTypeResponse>) :
    BaseQuickAdapter<EquipAssetsTypeResponse, BaseViewHolder>(R.layout.adapter_equip_assets_type, data) {
    override fun convert(helper: BaseViewHolder, item: EquipAssetsTypeResponse?) {
        item?.let {

            val name = it.name
            val cheak = it.cheak

            // devicesContainer is hidden on every bind, whatever the entry holds.
            helper.setText(R.id.tNameTv,name)
                  .setGone(R.id.tIm,cheak)
                  .setGone(R.id.devicesContainer,false)

        }
    }
}
