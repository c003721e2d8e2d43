/*
 * Binds asset category rows, each a title plus a selection mark, and offers a text filter over
 * them. getFilter builds one MyFilter over the adapter's current list. When its filter method is
 * called, Android runs performFiltering off the main thread to keep the items whose title contains
 * the typed text. It then runs publishResults on the main thread, which hands the matches to the
 * FilterListener and refreshes the list.
 */
package com.eldatec.mvp.ui.adapter.me.new_classify

import android.content.Context
import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse

class ClassifyAssetsAdapter(content: Context, data: MutableList<ClassifyAssetsResponse>,
                            filterListener: FilterListener) : BaseQuickAdapter<ClassifyAssetsResponse, BaseViewHolder>(R.layout.adapter_classify_assets, data), Filterable {

    var content :Context = content

    var listener: FilterListener? = filterListener

    override  fun convert(helper: BaseViewHolder, item: ClassifyAssetsResponse?) {
        if (item == null) return
        // With this library's setGone, tIm is visible when isSelect is true and gone otherwise.
        helper.setText(R.id.info_name, item.title).setGone(R.id.tIm, item.isSelect)

    }
    var myFilter: MyFilter? = null
    /**
     * Built once on the first call, over the list that data holds at that moment, and reused
     * afterwards.
     */
    override fun getFilter(): Filter {
        if (myFilter == null)
            myFilter = MyFilter(data)
        return myFilter!!
    }

    inner class MyFilter(list:MutableList<ClassifyAssetsResponse>) : Filter() {


        var list:MutableList<ClassifyAssetsResponse> = list

        private var original: MutableList<ClassifyAssetsResponse>? = null

        init {
            val list1: MutableList<ClassifyAssetsResponse> = ArrayList()
            original = this.list
        }
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val result = Filter.FilterResults()
            // An empty constraint returns the original list object itself, so every item is kept.
            if (TextUtils.isEmpty(constraint)) {
                //当过滤的关键字为空的时候，我们则显示所有的数据
                result.values = original
                result.count = original!!.size
            } else {
                val mSearchList: MutableList<ClassifyAssetsResponse> = ArrayList()
                for (type in original!!) {
                    // This is a case-sensitive substring match: typing "Pump" keeps "Pump A" but
                    // drops "water pump".
                    if (type.title.contains(constraint.toString())) {
                        //这里根据需求，添加匹配规则
                        mSearchList.add(type)
                    }
                }
                result.values = mSearchList
                result.count = mSearchList.size
            }
            return result
        }

        /**
         * The adapter's data is not replaced here; the listener receives the matches, and
         * notifyDataSetChanged redraws whatever data holds afterwards.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            val list = results.values as List<ClassifyAssetsResponse>
            if(listener!=null){
                listener!!.getFilterData(list)
            }
            notifyDataSetChanged()
        }
    }


}
