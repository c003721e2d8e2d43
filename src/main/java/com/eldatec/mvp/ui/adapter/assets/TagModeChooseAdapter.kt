/*
 * Binds each TagModeChooseResponse in the list to one row of adapter_tag_mode_choose. The row
 * shows the item's title and explanation, and its select flag controls the selection marker.
 */
package com.eldatec.mvp.ui.adapter.assets

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.TagModeChooseResponse

class TagModeChooseAdapter(var content: Context, datas: MutableList<TagModeChooseResponse>) :
    BaseQuickAdapter<TagModeChooseResponse, BaseViewHolder>(
        R.layout.adapter_tag_mode_choose, datas
    ) {

    override fun convert(helper: BaseViewHolder, item: TagModeChooseResponse) {
        val select = item.isSelect
        val title = item.title
        val explain = item.explain

        // If title or explain is null, the string templates show the text "null" instead of
        // throwing.
        helper.setText(R.id.titleTv, "$title")
            .setText(R.id.explainTv, "$explain")
            .setVisible(R.id.selectIv, select)

    }
}
