/*
 * Lets the user choose an online state from three fixed entries (all, online, offline) and hands
 * the chosen entry back to the caller. initData sets up the toolbar and list, fills the list, and
 * marks the entry whose type equals the intent's isOnline extra. A tap on a row puts that entry
 * into the activity's own intent as "item" and finishes with result code 48.
 */
package com.eldatec.mvp.ui.activity.assets

import android.os.Bundle
import android.widget.TextView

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

import java.io.Serializable

class AssetsStatusActivity : BaseActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_status
    }

    /**
     * List handed to the adapter. It stays empty when the intent has no extras, because entries
     * are only added inside the extras block below.
     */
    var datas: MutableList<EquipAssetsTypeResponse> = ArrayList()

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private val assetsAdapter: EquipAssetsTypeAdapter by lazy {
        EquipAssetsTypeAdapter(this, datas)
    }

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar =
            findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.online_status)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.typeRV).run {
            layoutManager = linearLayoutManager
            adapter = assetsAdapter
            addItemDecoration(
                DividerItemDecoration(
                    this@AssetsStatusActivity
                    ,
                    LinearLayoutManager.VERTICAL,
                    R.drawable.recycle_decoration_04dp
                )
            )
        }
        assetsAdapter.onItemClickListener = onAdapterItemClickListener

        intent.extras?.run {
            val type = this.getString("isOnline")
            // The types are "" for all, "1" for online and "0" for offline, so an isOnline of "1"
            // marks the second entry. A missing isOnline gives null, which matches none of them,
            // so nothing is preselected.
            datas.add(EquipAssetsTypeResponse(resources.getString(R.string.whole), "", false))
            datas.add(EquipAssetsTypeResponse(resources.getString(R.string.on_line), "1", false))
            datas.add(EquipAssetsTypeResponse(resources.getString(R.string.off_line), "0", false))

            // Pre-select the entry matching the passed-in online state
            for (index in assetsAdapter.data.indices) {
                assetsAdapter.data[index].run {
                    if (assetsAdapter.data[index].type == type) {
                        assetsAdapter.data[index].cheak = true
                        assetsAdapter.notifyDataSetChanged()
                        // This return leaves initData itself, not just the loop, so at most one
                        // entry is marked. notifyDataSetChanged only runs when a match is found.
                        return
                    }
                }
            }
        }
    }


    /**
     * item点击监听
     */
    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (datas.size != 0) {
                val intent = intent
                // The cast throws ClassCastException unless EquipAssetsTypeResponse implements
                // Serializable.
                intent.putExtra("item", datas[position] as Serializable)
                setResult(48, intent)
                finish()
            }
        }

}
