/*
 * Shows one summary row per ResourceResponse group: a localized type title and a progress bar
 * counting how many of the group's assets are online. The item's assetDetail list is scanned once
 * to split online from offline, and those counts feed both the summary text and the bar's max and
 * progress.
 */
package com.eldatec.mvp.ui.adapter.resource

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.ResourceResponse

class ResourceAdapter(var content: Context, datas: List<ResourceResponse>) : BaseQuickAdapter<ResourceResponse, BaseViewHolder>(R.layout.adapter_resource, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(vh: BaseViewHolder, item: ResourceResponse?) {
        if (item == null) {
            return
        }
        val type = item.type
       // Types "2" and "1" get their own titles; any other value, including null, falls through to
       // the refrigerator title.
       val typeName = when (type) {
           "2" -> content.getString (R.string.cold_storage)
            "1" -> content.resources.getString(R.string.cold_chain_car)
            else -> content.resources.getString(R.string.refrigerator)
        }
        vh.setText(R.id.title_tv, typeName)
        val assetDetailList = item.assetDetail
        val progressBar = vh.getView<ProgressBar>(R.id.progressBar)
        if (assetDetailList != null && assetDetailList.isNotEmpty()){
            var onLine = 0
            var offLine = 0
            val size = assetDetailList.size
            for ( i in 0 until size){
                // Only status 0 counts as offline, and any other value counts as online. For 5
                // assets with two at status 0, the text gets 5, 3 and 2, and the bar shows 3 of 5.
                if (assetDetailList[i].assetStatus==0)offLine++
                else onLine++
            }
            vh.setText(R.id.tv_progress, String.format(this.content.resources.getString(R.string.total_number), size, onLine, offLine))
            // A full bar, with every asset online, swaps in a different drawable.
            if (onLine==size){
                vh.getView<ProgressBar>(R.id.progressBar).progressDrawable = content.resources.getDrawable(R.drawable.resource_all)
                
            }else
               vh.getView<ProgressBar>(R.id.progressBar).progressDrawable = content.resources.getDrawable(R.drawable.resource)
            progressBar.max = size
            // The animated setProgress overload exists only from API 24; older devices set the
            // value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(onLine, true) //数值发生改变时设置的进度值，api版本》24
            } else {
                progressBar.progress = onLine
            }
        }else {
            vh.setText(R.id.tv_progress, String.format(this.content.resources.getString(R.string.total_number), 0, 0, 0))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(0, true) //数值发生改变时设置的进度值，api版本》24
            } else {
                progressBar.progress = 0
            }

        }
    }

}
