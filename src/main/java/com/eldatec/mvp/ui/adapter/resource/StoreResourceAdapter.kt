/*
 * Binds each AssetDetail to the shared resource list row: the title, a formatted fix time or a
 * placeholder, the address or a placeholder, and location and track buttons whose visibility
 * follows the address, the type and the time. Taps on track and location go to the host's listener
 * as child clicks.
 */
package com.eldatec.mvp.ui.adapter.resource

import android.annotation.SuppressLint
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.AssetDetail
import com.eldatec.utils.DateUtils

class StoreResourceAdapter(var content: Context, datas: List<AssetDetail>) : BaseQuickAdapter<AssetDetail, BaseViewHolder>(R.layout.adapter_resource_list, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AssetDetail?) {
        if (item == null) {
            // A null entry binds nothing, and the recycled row keeps its old content.
            return
        }
        val assetType = item.assetType
        val assetName = item.title
        val gpsDevice = item.gpsDevice
        // This is null when gpsDevice is absent; the time check below sends null to the empty-time
        // label.
        val timeLong = gpsDevice?.time
        val address = gpsDevice?.address
        // A zero time shows the empty-time label. The location button shows for any address other
        // than null or "". Track is hidden for type "2" or a zero time.
        helper.setText(R.id.device_name, assetName)
                .setText(R.id.location_time, if(timeLong==null||timeLong==0L) content.resources.getString(R.string.empty_location_time) else DateUtils().stampToTime(timeLong.toString()))
                .setText(R.id.location_address,if (!address.isNullOrEmpty())address.toString()else content.resources.getString(R.string.empty_address))
                .setGone(R.id.location,!address.isNullOrEmpty())
                .setGone(R.id.track, assetType != "2"&&(timeLong==null||timeLong!=0L))
                .addOnClickListener(R.id.track)
                .addOnClickListener(R.id.location)
    }

}
