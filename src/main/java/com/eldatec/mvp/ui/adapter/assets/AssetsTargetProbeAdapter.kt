/*
 * Shows one main probe row: its serial and a tag flow of its aimHead entries, each with a title, a
 * serial and a selection tick. When the item is expired, every tag shows the expired label, greys
 * the title and hides the tick. Otherwise the tick follows the entry's isSelect. Tag taps go to
 * the listener set through setTagClickListener, with the row position, the tag index and the
 * expiry value.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.eldatec.R
import com.eldatec.mvp.model.entity.AimHeadDate
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse

class AssetsTargetProbeAdapter(var content: Context, datas: MutableList<AssetsAimHeadResponse>)
    : BaseQuickAdapter<AssetsAimHeadResponse, BaseViewHolder>(R.layout.adapter_target_probe, datas) {

    /**
     * Gets the row index, the index of the tapped tag in that row, and the item's isExpired value.
     * getView treats any nonzero value as expired.
     */
    interface TagClicklistener {
        fun onClick(position: Int, childPosition: Int, isExpired: Int)
    }

    var tagClicklistener: TagClicklistener? = null
    fun setTagClickListener(tagClicklistener: TagClicklistener) {
        this.tagClicklistener = tagClicklistener
    }

    override fun convert(helper: BaseViewHolder, item: AssetsAimHeadResponse?) {
        item ?: return
        val mainserial = item.serial
        // isExpired is read once per bind and captured by both the tag adapter and the click
        // lambda.
        val isExpired = item.isExpired()
        val flowlayout: TagFlowLayout? = helper.getView(R.id.flowlayout)
        helper.setText(R.id.mainserialTv, mainserial.toString())
        if (flowlayout != null) {
            flowlayout.adapter = object : TagAdapter<AimHeadDate>(item.aimHead) {
                override fun getView(parent: FlowLayout?, position: Int, t: AimHeadDate): View? {
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.farget_probe_low_layout, flowlayout, false)
                    val titleTv = view.findViewById<TextView>(R.id.titleTv)
                    val serialTv = view.findViewById<TextView>(R.id.serialTv)
                    titleTv.text = t.headSerial
                    serialTv.text = t.headTitle
                    if (isExpired != 0) {
                        view.findViewById<TextView>(R.id.expiredTv).visibility = View.VISIBLE//过期显示
                        titleTv.setTextColor(view.resources.getColor(R.color.grey61))
                        view.findViewById<ImageView>(R.id.selectIv).visibility = View.GONE
                    } else {
                        val select = t.isSelect
                        view.findViewById<ImageView>(R.id.selectIv).visibility = if (select) View.VISIBLE else View.GONE
                    }
                    return view
                }
            }
            // adapterPosition is read when the tap happens, not at bind time, so it reflects moves
            // made after binding. Nothing is called when no listener is set.
            flowlayout.setOnTagClickListener { view: View, i: Int, flowLayout: FlowLayout ->
                tagClicklistener?.onClick(helper.adapterPosition, i, isExpired)
                false
            }
        }
    }
}
