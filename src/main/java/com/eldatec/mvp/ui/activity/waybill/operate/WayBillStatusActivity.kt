/*
 * Shows a fixed list of waybill status filters and returns the one the user taps to the caller.
 * initData fills the shared datas list with five WayBillTypeResponse entries, each built from a
 * numeric code and a localized name. It then marks one entry as selected, based on the
 * "wayBillTypeCode" extra. The adapter is built lazily over that same list, so the entries added
 * after it is attached to the RecyclerView are the ones it shows. A tap puts the chosen entry into
 * the launching intent under "item" and finishes with result code 18.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.base.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.WayBillTypeResponse
import com.eldatec.mvp.ui.adapter.waybill.WayBillStatusAdapter
import java.io.Serializable

class WayBillStatusActivity : BaseActivity<IPresenter>() {
    /**
     * Backing list shared by reference with the adapter; it is filled in initData and is never
     * replaced, so the adapter and the click listener always read the same entries.
     */
    var datas: MutableList<WayBillTypeResponse> = ArrayList()
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    private val wayBillStatusAdapter: WayBillStatusAdapter by lazy {
        WayBillStatusAdapter(this, datas)
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * 列表点击
     * */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (datas.size != 0) {
            // The size check skips an empty list; position comes from the adapter, which reads
            // this same list.
            val wayBillTypeResponse = datas[position]
            val intent = intent
            // The launching intent is reused, so its original extras travel back along with
            // "item"; the cast requires WayBillTypeResponse to be Serializable at runtime.
            intent.putExtra("item", wayBillTypeResponse as Serializable)
            this@WayBillStatusActivity.setResult(18, intent)
            this@WayBillStatusActivity.finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        var toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = this.findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = toolbar.resources.getString(R.string.asset_type)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        var recyclerView = this.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = wayBillStatusAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
                R.drawable.recycle_decoration_04dp
            )
        )
        wayBillStatusAdapter.setOnItemClickListener(onAdapterItemClickListener)
        // The order of these adds fixes each entry's list position: the "whole" entry with code 5
        // comes first, so it is the fallback at index 0 below.
        datas.add(
            WayBillTypeResponse(5).also {
                it.setTypeName(resources.getString(R.string.whole))
            }
        )
        datas.add(
            WayBillTypeResponse(0).also {
                it.setTypeName(resources.getString(R.string.in_transit))
            }
        )
        datas.add(
            WayBillTypeResponse(1).also {
                it.setTypeName(resources.getString(R.string.delivered))
            }
        )
        datas.add(
            WayBillTypeResponse(2).also {
                it.setTypeName(resources.getString(R.string.not_shipped))
            }
        )
        datas.add(
            WayBillTypeResponse(3).also {
                it.setTypeName(resources.getString(R.string.rejected))
            }
        )
        //初始化选中状态
        intent.extras?.let {
            // If there are no extras at all, no entry is selected; if there are extras without the
            // key, the code is 0. indexOf finds an entry only if a new WayBillTypeResponse built
            // from the code equals a list entry under that class's equals, and otherwise the first
            // entry is selected.
            it.getInt("wayBillTypeCode", 0).let { wayBillTypeCode ->
                var isIndex = datas.indexOf(
                    WayBillTypeResponse(wayBillTypeCode)
                )
                if (isIndex != -1) {
                    datas[isIndex].isSelect = true
                } else {
                    datas[0].isSelect = true
                }

            }
        }


    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_status
    }


}
