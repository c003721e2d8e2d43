/*
 * Shows a fixed single-choice list for one of three cold-storage attributes and returns the picked
 * entry to the caller. initData reads "type" and "select" from the intent extras, titles the
 * toolbar, fills datas with hard-coded code/name pairs for that type and pre-marks the entry whose
 * nameCode equals select. Row clicks move the single selection and record its index in
 * adapterSelect. The toolbar's right menu item sends that entry back with result code 27 and
 * closes the screen.
 */
package com.eldatec.mvp.ui.activity.assets.store

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.CarTypeChooseResponse
import com.eldatec.mvp.ui.adapter.assets.CarTypeChooseAdapter
import com.eldatec.utils.SettingUtil

import java.io.Serializable

class StoreTypeChooseActivity : BaseActivity<IPresenter>() {
    /**
     * Chooses which fixed list initData builds and which toolbar title is shown; any value other
     * than 1, 2 or 3 leaves the list empty.
     */
    var type: Int = 0//1冷库状态 2冷库类型 3冷库功能类型
    /**
     * Compared against each entry's nameCode, not its list position, so the codes in initData must
     * match what the caller sends.
     */
    var select: Int = 0//传入的已选项 nameCode
    /**
     * Backing list handed to assetsAdapter; initData only appends to it, so each call adds another
     * full set of entries.
     */
    var datas: MutableList<CarTypeChooseResponse> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_store_type_choose
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no extras, type and select stay 0, no branch below matches, and the screen shows an
        // empty list.
        val extras = intent.extras
        if (extras != null) {
            type = extras.getInt("type")
            select = extras.getInt("select")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        when (type) {
            1 -> findViewById<TextView>(R.id.toolbarTitle).text = "冷库状态"
            2 -> findViewById<TextView>(R.id.toolbarTitle).text = "冷库类型"
            3 -> findViewById<TextView>(R.id.toolbarTitle).text = "冷库功能类型"
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        //下拉刷新
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        swipeRefreshLayout.isRefreshing = false
        // Refreshing is disabled because the entries are built locally and never reloaded.
        swipeRefreshLayout.isEnabled = false
        //列表
        val swiperecyclerview = findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        swiperecyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        swiperecyclerview.loadMoreFinish(false, true)
        // First access to the lazy assetsAdapter, which builds the adapter over datas.
        swiperecyclerview.adapter = assetsAdapter
        swiperecyclerview.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))
        assetsAdapter?.apply {
            when (type) {
                1 -> {
                    // Type 1 starts at index 0 while types 2 and 3 start at -1, so for type 1
                    // confirming returns the first entry even when select matched nothing and no
                    // row is marked.
                    adapterSelect = 0
                    var carTypeChooseResponse = CarTypeChooseResponse(1)
                    carTypeChooseResponse.name = "正常"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(2)
                    carTypeChooseResponse.name = "待修"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(3)
                    carTypeChooseResponse.name = "报废"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(4)
                    carTypeChooseResponse.name = "备用"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(5)
                    carTypeChooseResponse.name = "迁出"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    // Marks the entry whose code equals select and stores its index; e.g. select 4
                    // gives index 3 with that entry flagged.
                    for (i in datas.indices) {
                        val carTypeChooseResponse1 = datas[i]
                        val nameCode = carTypeChooseResponse1.nameCode
                        if (select == nameCode) {
                            adapterSelect = i
                            carTypeChooseResponse1.select = true
                        }
                    }
                }
                2 -> {
                    adapterSelect = -1
                    var carTypeChooseResponse = CarTypeChooseResponse(1)
                    carTypeChooseResponse.name = "阴凉库"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(2)
                    carTypeChooseResponse.name = "冷藏库"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(3)
                    carTypeChooseResponse.name = "常温库"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(4)
                    carTypeChooseResponse.name = "冷冻库"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    // Example: select 3 matches the third entry, so adapterSelect becomes 2 and
                    // that entry is flagged as selected.
                    for (i in datas.indices) {
                        val carTypeChooseResponse1 = datas[i]
                        val nameCode = carTypeChooseResponse1.nameCode
                        if (select == nameCode) {
                            adapterSelect = i
                            carTypeChooseResponse1.select = true
                        }
                    }
                }
                3 -> {
                    adapterSelect = -1
                    var carTypeChooseResponse = CarTypeChooseResponse(1)
                    carTypeChooseResponse.name = "中转"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    carTypeChooseResponse = CarTypeChooseResponse(2)
                    carTypeChooseResponse.name = "储藏"
                    carTypeChooseResponse.select = false
                    datas.add(carTypeChooseResponse)
                    // Only codes 1 and 2 exist here, so any other select leaves adapterSelect at
                    // -1 and nothing marked.
                    for (i in datas.indices) {
                        val carTypeChooseResponse1 = datas[i]
                        val nameCode = carTypeChooseResponse1.nameCode
                        if (select == nameCode) {
                            adapterSelect = i
                            carTypeChooseResponse1.select = true
                        }
                    }
                }
            }
            setOnItemClickListener(onAdapterItemClickListener)

        }

    }

    /******************************Adapter方法 */

    var adapterSelect = -1
    private val assetsAdapter by lazy { CarTypeChooseAdapter(this, datas) }
    /**
     * Keeps at most one entry flagged: clicking an unflagged row clears every flag, flags that
     * row, stores its position and redraws the list.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->
        if (assetsAdapter.data.size != 0) {
            val data = assetsAdapter.data
            val data1 = data[position]
            if (!data1.select) {
                for (customerSourceResponse in data) {
                    customerSourceResponse.select = false
                }
                data1.select = true
                adapterSelect = position
                assetsAdapter.notifyDataSetChanged()
            } else {
                // Clicking an already flagged row changes no flags and only records its position
                // again.
                adapterSelect = position
            }
        }
    }


    /**************************Toolbar菜单 */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false).setIcon(R.drawable.ic_add)
        // Only the right item is shown; it acts as the confirm button handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.menuRight).setVisible(true).title = "确定"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        if (i == R.id.menuRight) {
            //返回选中项
            if (adapterSelect != -1) {
                val data = assetsAdapter.data[adapterSelect]
                // The entry is attached to the launching intent under "result" and that same
                // intent goes back to the caller with result code 27.
                setResult(27, intent.putExtra("result", data as Serializable))
                finish()
            } else showToast("你还未选择")
        }
        // Reached for every item, including after a confirm, so the base class still sees each
        // menu selection.
        return super.onOptionsItemSelected(item)
    }
}
