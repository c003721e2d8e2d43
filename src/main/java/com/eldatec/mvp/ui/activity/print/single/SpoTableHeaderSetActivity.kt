/*
 * Lets the user choose one header rule from a list handed over by the calling screen, then returns
 * that choice to the caller. initData reads headRuleList, select and map from the launching
 * intent, sets isdefault to 1 on the selected rule and 0 on the rest, and shows the list. Tapping
 * a row selects it and closes the screen with result code 2. Tapping a child view opens
 * SpoTableHeaderItemActivity with request code 3, and a reply with result code 4 replaces map. The
 * back arrow also returns result code 2 with the current selection, map and list.
 */
package com.eldatec.mvp.ui.activity.print.single

import android.content.Intent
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
import com.eldatec.mvp.model.entity.PrintHeadRuleData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.ui.activity.print.SpoTableHeaderItemActivity
import com.eldatec.mvp.ui.adapter.print.SpoTableHeaderSetAdapter
import com.eldatec.utils.LogUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import org.jetbrains.anko.startActivityForResult

class SpoTableHeaderSetActivity : BaseActivity<IPresenter>() {
    lateinit var spoTableHeaderSetAdapter: SpoTableHeaderSetAdapter
    /**
     * Set only from the launching intent, and initData dereferences it with !!, so the caller must
     * send the "headRuleList" extra.
     */
    var headRuleList: MutableList<PrintHeadRuleData>? = null
    /**
     * Index of the chosen rule in headRuleList. It stays 0 when the caller sends no "select"
     * extra.
     */
    var select = 0
    /**
     * Passed through to the item screen and back to the caller. Because it is lateinit, it must
     * come from the intent before the back arrow or a child click reads it.
     */
    lateinit var map: HashMap<Int, MutableList<SpoTableHeaderItemData>>
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_spo_table_header_set

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.header_setting)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            val userListObj = spoTableHeaderSetAdapter.data
            // The extras are written into this activity's own launching intent, and that same
            // intent is returned, so the caller also gets back any other extras it first sent.
            intent.apply {
                putExtra("select", select)
                putExtra("map", map)
                putExtra("headRuleList", headRuleList as Serializable)
                // The adapter holds headRuleList, so select must be a valid index here: with three
                // rules it must be 0 to 2.
                putExtra("titleName", userListObj[select].name)
                setResult(2, intent)
            }
            finish()
        }
        // The adapter starts empty and is filled by setNewData at the end of initData.
        spoTableHeaderSetAdapter = SpoTableHeaderSetAdapter(this, ArrayList())
        spoTableHeaderSetAdapter.onItemChildClickListener = onAdapterChildItemClickListener
        spoTableHeaderSetAdapter.onItemClickListener = onAdapterItemClickListener
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
                R.drawable.recycle_decoration_04dp
            )
        )
        recyclerView.adapter = spoTableHeaderSetAdapter
        intent.apply {
            // Without extras, headRuleList stays null and map stays uninitialized, so the
            // forEachIndexed below fails.
            if (extras != null) {
                headRuleList = extras!!.getSerializable("headRuleList") as MutableList<PrintHeadRuleData>
                select = extras!!.getInt("select", 0)
                map = extras!!.getSerializable("map") as HashMap<Int, MutableList<SpoTableHeaderItemData>>
            }
        }
        LogUtil.e("select###########" + select)
        // For example, select 1 with three rules gives isdefault values 0, 1, 0.
        headRuleList!!.forEachIndexed { index, printHeadRuleData ->
            if (index == select) {
                printHeadRuleData.isdefault = 1
            } else {
                printHeadRuleData.isdefault = 0
            }
        }
        spoTableHeaderSetAdapter.setNewData(headRuleList)
    }

    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            if (spoTableHeaderSetAdapter.data.size != 0) {
                spoTableHeaderSetAdapter.data.apply data@{
                    // Every flag is cleared before the tapped row is set, so only one row is ever
                    // marked.
                    this.forEachIndexed { index, printHeadRuleData ->
                        printHeadRuleData.isdefault = 0
                    }
                    this[position].isdefault = 1
                    spoTableHeaderSetAdapter.notifyDataSetChanged()
                    // select is updated so it agrees with the "select" extra written below.
                    select = position
                    intent.apply {
                        putExtra("select", position)
                        putExtra("map", map)
                        putExtra("headRuleList", headRuleList as Serializable)
                        putExtra("titleName", this@data[position].name)
                        // The result is set before finish(), so the selection is returned on the
                        // first tap.
                        setResult(2, intent)
                        finish()
                    }
                }
            }
        }

    /**
     * 点击行内的子控件
     */
    private val onAdapterChildItemClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (spoTableHeaderSetAdapter.data.size != 0) {
                // The rule's id and name tell the item screen which rule to edit. The whole map is
                // sent so the edits can come back.
                val headRuleData = spoTableHeaderSetAdapter.data[position]
                startActivityForResult<SpoTableHeaderItemActivity>(
                    3,
                    "id" to headRuleData.id,
                    "title" to headRuleData.name,
                    "map" to map
                )
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 3 matches the child-click launch. Any other request or result code leaves
        // map unchanged.
        if (requestCode == 3 && resultCode == 4) {
            map = data?.getSerializableExtra("map") as HashMap<Int, MutableList<SpoTableHeaderItemData>>
        }
    }
}
