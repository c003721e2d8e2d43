/*
 * Lets the user pick one filter option from a vertical list and hands the choice back to the
 * screen that opened it. initData sets up the toolbar and RecyclerView. It then fills datas with
 * either asset-type entries or online-status entries, depending on the "type" extra; each entry
 * holds a label and a type code. The entry whose code equals the "function" extra is marked as
 * checked. Tapping a row returns that entry as the "item" extra with result code 46 and closes the
 * activity.
 */
package com.eldatec.mvp.ui.activity.equip.detail

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.adapter.equip.EquipAssetsTypeAdapter

class EquipAssetsTypeActivity : BaseActivity<IPresenter>() {

    /**
     * Option entries for the list. They are filled once in initData and read by position in the
     * click listener.
     */
    var datas: MutableList<EquipAssetsTypeResponse> = mutableListOf()
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this@EquipAssetsTypeActivity, RecyclerView.VERTICAL, false)
    }
    /**
     * Created lazily on first use in initData, after datas exists, and built over that list.
     */
    private val assetsAdapter by lazy {
        EquipAssetsTypeAdapter(this@EquipAssetsTypeActivity, datas)
    }

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title=""
        this.setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        val typeRV: RecyclerView = findViewById(R.id.typeRV)
        typeRV.layoutManager = linearLayoutManager
        typeRV.adapter = assetsAdapter
        typeRV.addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL, R.drawable.recycle_decoration_04dp))
        assetsAdapter.setOnItemClickListener(onAdapterItemClickListener)
        // With no extras, nothing is added, so the list stays empty and the title is never set.
        val bundle = intent?.extras
        if (bundle != null) {
            // getInt gives 0 when the key is absent, so a missing "type" selects the online-status
            // list.
            val type = bundle.getInt("type")
            val function = bundle.getString("function")
            if (type == 1) {
                findViewById<TextView>(R.id.toolbarTitle).text= getString(R.string.select_asset_type)
                // Each entry is a label, a type code and a checked flag. All entries start
                // unchecked, and the pre-select step below marks at most one.
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.whole),
                        "",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.cold_chain_car),
                        "1",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.cold_storage),
                        "2",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.refrigerator),
                        "3",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        getString(R.string.refrigerated_cabinet),
                        "4",
                        false
                    )
                )
            } else {
                // Any type other than 1 lands here, for example 0 or 2.
                findViewById<TextView>(R.id.toolbarTitle).text= resources.getString(R.string.equipment_online_status)
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.whole),
                        "",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.off_line),
                        "0",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        resources.getString(R.string.on_line),
                        "1",
                        false
                    )
                )
            }
            // Pre-select the entry whose type matches the one passed in
            assetsAdapter.data.forEachIndexed { index, equipAssetsTypeResponse ->
                if (equipAssetsTypeResponse.type == function) {
                    // A row is checked only when its code equals the "function" extra. For
                    // example, function "2" checks the third of the five asset-type entries. A
                    // null or unmatched function leaves every row unchecked.
                    assetsAdapter.data[index].cheak = true
                    assetsAdapter.notifyDataSetChanged()
                    // Returns from initData at the first match, so at most one row is checked and
                    // only one refresh is issued.
                    return
                }
            }
        }
    }

    /**
     * Left empty, so nothing is injected into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (datas.size != 0) {
            val assetsResponse = datas[position]
            // Reuses the intent that started this activity, so the result carries the caller's
            // original extras alongside "item".
            val intent1 = intent
            intent1.putExtra("item", assetsResponse)
            // Callers tell this result apart by code 46.
            setResult(46, intent1)
            finish()
        }
    }

    /**
     * Layout resource for this screen. initData looks up toolbar, toolbarTitle and typeRV in it.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_assets_type
    }
}
