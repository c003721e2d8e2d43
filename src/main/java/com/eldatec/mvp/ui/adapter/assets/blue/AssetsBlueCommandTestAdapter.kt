/*
 * Shows each string in the list as one row of adapter_assets_blue_command_test, with the text
 * placed in dataTv.
 */
package com.eldatec.mvp.ui.adapter.assets.blue

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R

class AssetsBlueCommandTestAdapter(var content: Context, datas: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.adapter_assets_blue_command_test, datas
    ) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        // A null entry returns without binding, so a recycled row keeps whatever text its previous
        // item set.
        if (item == null) {
            return
        }
        helper.setText(
            R.id.dataTv, item
        )
    }
}
