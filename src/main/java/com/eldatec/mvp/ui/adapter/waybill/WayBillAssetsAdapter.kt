package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context
import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.WayBillAssetseResponse

/**
 * 运单选择资产：the asset list, narrowed by name through getFilter. The filtered rows are handed to
 * the listener rather than swapped into the adapter's own data.
 */
class WayBillAssetsAdapter(var content: Context, data: MutableList<WayBillAssetseResponse>,
                           filterListener: FilterListener) :
    BaseQuickAdapter<WayBillAssetseResponse, BaseViewHolder>(R.layout.item_way_bill_assets, data), Filterable {

    var listener: FilterListener? = filterListener

    private var assetsFilter: AssetsFilter? = null

    override fun convert(helper: BaseViewHolder, item: WayBillAssetseResponse?) {
        if (item == null) return
        val devices = item.devices
        helper.setText(R.id.assetNameTv, item.assetName)
            .setText(R.id.devicesTv, if (devices.isNullOrEmpty()) content.getString(R.string.unbound) else devices.joinToString(", "))
            .setGone(R.id.tIm, item.isSelect)
    }

    /**
     * The list the filter last handed to the listener, which puts it in the adapter's data.
     */
    private var published: List<WayBillAssetseResponse>? = null

    /**
     * The source list is taken when the filter is first made. Results replace the adapter's data
     * (through the listener), so the source is kept as a copy of the full list of that moment and
     * refreshed whenever the adapter holds a list other than the filter's last result, i.e.
     * after a new load.
     */
    override fun getFilter(): Filter {
        if (assetsFilter == null || data !== published)
            assetsFilter = AssetsFilter(ArrayList(data))
        return assetsFilter!!
    }

    inner class AssetsFilter(val original: MutableList<WayBillAssetseResponse>) : Filter() {

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val result = Filter.FilterResults()
            if (constraint == null || TextUtils.isEmpty(constraint)) {
                result.values = ArrayList(original)
                result.count = original.size
            } else {
                // Plain case-sensitive substring match on the asset name, as in the classify
                // asset picker.
                val matched: MutableList<WayBillAssetseResponse> = ArrayList()
                for (asset in original) {
                    if (asset.assetName.contains(constraint.toString())) {
                        matched.add(asset)
                    }
                }
                result.values = matched
                result.count = matched.size
            }
            return result
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
            val list = results.values as MutableList<WayBillAssetseResponse>
            published = list
            listener?.getFilterData(list)
            notifyDataSetChanged()
        }
    }
}
