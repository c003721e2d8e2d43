/*
 * Binds one track point per row. The time comes from stampToTime, and the address falls back to
 * the coordinates.
 */
package com.eldatec.mvp.ui.adapter.trajectory

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.MapTrajectoryGpsdata
import com.eldatec.utils.DateUtils

/**
 * The track points passed during playback, newest first: the time of each point and its address,
 * or its coordinates when the point has no address. A time of 0 is shown empty.
 */
class MapTrajectoryPointAdapter(var content: Context, datas: List<MapTrajectoryGpsdata>) :
    BaseQuickAdapter<MapTrajectoryGpsdata, BaseViewHolder>(R.layout.adapter_map_trajectory_point, datas) {

    override fun convert(helper: BaseViewHolder, item: MapTrajectoryGpsdata?) {
        if (item == null) {
            return
        }
        // The Unix time goes to stampToTime as text. A 0 leaves the label with nothing after the
        // colon.
        val time = if (item.time != 0L) DateUtils().stampToTime(item.time.toString()) else ""
        // For example, a point with an empty address at lat 1.5 and lng 2.5 shows "1.5, 2.5".
        val address = if (TextUtils.isEmpty(item.address)) "${item.lat}, ${item.lng}" else item.address
        helper.setText(R.id.pointTimeTv, content.resources.getString(R.string.time) + ": " + time)
            .setText(R.id.pointAddressTv, content.resources.getString(R.string.address) + ": " + address)
    }
}
