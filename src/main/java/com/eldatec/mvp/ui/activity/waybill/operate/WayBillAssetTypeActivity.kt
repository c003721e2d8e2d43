/*
 * Shows a fixed two-entry list of asset types and returns the tapped one to the caller. initData
 * sets up the toolbar, attaches the adapter and click listener to the list, fills datas with
 * entries of types 1 and 3, then marks one entry as selected based on the "assetType" extra. A tap
 * puts the chosen entry under "item" in the launching intent, sets that intent as the result and
 * finishes.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.WayBillTypeResponse
import com.eldatec.mvp.ui.adapter.waybill.WayBillStatusAdapter
import java.io.Serializable

/**
 * 资产类型界面
 */
class WayBillAssetTypeActivity: BaseActivity<IPresenter>(){
    /**
     * Passed to the adapter when the adapter is first created; initData fills it only after the
     * adapter is attached to the list.
     */
    var datas: MutableList<WayBillTypeResponse> = ArrayList()

    /********线性布局管理器  */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    //运单分类按钮绑定适配器
    private val wayBillStatusAdapter by lazy {
        WayBillStatusAdapter(this,datas)
    }

    //运单分类选择监听器
    private val onAdapterItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            // Ignores taps while the list is empty; position i indexes datas directly.
            if (datas.size != 0) {
                val model=datas[i]
                // Reuses the launching intent as the result, so its original extras go back
                // together with "item"; the result code is 0.
                val intent: Intent = this@WayBillAssetTypeActivity.getIntent()
                intent.putExtra("item", model as Serializable)
                setResult(0, intent)
                finish()
            }
        }
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_assets_type
    }
    override fun initData(savedInstanceState: Bundle?) {
       //初始化标题
        val toolbar:androidx.appcompat.widget.Toolbar= findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.resources
            .getString(R.string.asset_type)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        //初始化数据
        val typeRV:RecyclerView = findViewById(R.id.typeRV)
        typeRV.layoutManager = linearLayoutManager
        typeRV.adapter = wayBillStatusAdapter
        typeRV.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))

        wayBillStatusAdapter.onItemClickListener=onAdapterItemClickListener
        // Only these two entries are ever added, so types 1 and 3 are the only ones listed.
        var model = WayBillTypeResponse(1)
        model.setTypeName(resources.getString(R.string.cold_chain_car))
        datas.add(model)
        model = WayBillTypeResponse(3)
        model.setTypeName(getString(R.string.refrigerator))
        datas.add(model)
       //初始化选中状态
        val bundle = intent.extras
        if (bundle != null) {
            val type = bundle.getInt("assetType", 0)
            val item = WayBillTypeResponse(type)
            // Matching relies on the response type's equals. With no match, such as type 0 from a
            // missing "assetType" extra, the first entry (type 1) is selected. With no extras at
            // all, nothing is marked.
            val index: Int = datas.indexOf(item)
            if (index != -1) datas[index].isSelect=true
            else datas[0].isSelect=true
        }
    }
    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
