/*
 * Binds cold-box device entries to rows that show the title in two views and a box or outside-box
 * label chosen by markcode. It also registers a markCodeChoose control whose taps reach the
 * adapter's item-child click listener.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.ColdBoxDeviceInfoResponse

class AssetsBoxWillBindAdapter(var content: Context, datas: MutableList<ColdBoxDeviceInfoResponse>) :
        BaseQuickAdapter<ColdBoxDeviceInfoResponse, BaseViewHolder>(R.layout.adapter_assets_box_will_bind, datas) {
    override fun convert(helper: BaseViewHolder, item: ColdBoxDeviceInfoResponse?) {
        if (item == null) {
            return
        }
        val mainserial = item.mainserial
        val title = item.title
        val markcode = item.markcode

        // Only a markcode of 0 maps to the outside-box text. Any other value, such as 1 or 2,
        // shows the box text.
        helper.setText(R.id.carNumberTv,title.toString())
            .setText(R.id.titleTv,title.toString())
            .setText(R.id.markCodeTv,if (0 == markcode) content.getString(R.string.outside_box) else content.getString(R.string.box))
            .addOnClickListener(R.id.markCodeChoose)
    }

}
