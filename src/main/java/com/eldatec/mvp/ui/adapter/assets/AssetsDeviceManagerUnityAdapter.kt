/*
 * Binds each row of the device unbind list. It shows the device serial, a fixed label and an icon
 * that follows the item's check flag.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetsDeviceManagerResponse

class AssetsDeviceManagerUnityAdapter(var content: Context, datas: MutableList<AssetsDeviceManagerResponse>)
    : BaseQuickAdapter<AssetsDeviceManagerResponse, BaseViewHolder>(R.layout.adapter_assets_device_manager_unity, datas) {
    override fun convert(helper: BaseViewHolder, item: AssetsDeviceManagerResponse?) {
        item?:return
        val serial=item.serial//设备编号
        val check = item.check//选择
                // A true check shows ic_cicle_delete and false shows ic_cicle. If serial is null,
                // toString puts the text null in the view.
                helper.setText(R.id.sheBeiNameTv,serial.toString())
                        .setText(R.id.unityTv,"解绑")
                        .setImageResource(R.id.unityCheckBox, if(check)R.drawable.ic_cicle_delete else R.drawable.ic_cicle)
    }
}
