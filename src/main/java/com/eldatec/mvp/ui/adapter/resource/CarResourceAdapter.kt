/*
 * Binds each AssetDetail to the shared resource list row in the same way as the other list
 * adapters: the title, a formatted fix time or a placeholder, the address or a placeholder, and
 * location and track buttons whose visibility follows the address, the asset type and the time.
 * Taps on track and location reach the host as child clicks.
 */
package com.eldatec.mvp.ui.adapter.resource

import android.annotation.SuppressLint
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetDetail
import com.eldatec.utils.DateUtils

class CarResourceAdapter(var content: Context, datas: List<AssetDetail>) : BaseQuickAdapter<AssetDetail, BaseViewHolder>(R.layout.adapter_resource_list, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AssetDetail?) {
        // Null rows are skipped without touching the recycled views.
        if (item == null) {
            return
        }
        val assetType = item.assetType
        val assetName = item.title
        val gpsDevice = item.gpsDevice
        // Null when gpsDevice is absent. Null or 0L selects the empty-time label.
        val timeLong = gpsDevice?.time
        // isNullOrEmpty below treats null and "" alike, so either one hides the location button.
        val address = gpsDevice?.address
        helper.setText(R.id.device_name, assetName.toString())
                .setText(R.id.location_time, if(timeLong==null||timeLong==0L) content.resources.getString(R.string.empty_location_time) else DateUtils().stampToTime(timeLong.toString()).toString())
                .setText(R.id.location_address,if (!address.isNullOrEmpty())address.toString()else content.resources.getString(R.string.empty_address))
                .setGone(R.id.location,!address.isNullOrEmpty())
                .setGone(R.id.track, assetType != "2"&&(timeLong==null||timeLong!=0L))
                .addOnClickListener(R.id.track)
                .addOnClickListener(R.id.location)
    }

}
