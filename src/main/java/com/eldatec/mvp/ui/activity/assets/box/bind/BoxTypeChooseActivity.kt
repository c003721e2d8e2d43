/*
 * Lets the user choose one of five fixed box states and returns the choice to the caller. There is
 * no presenter or injection: initData builds the rows locally with codes 1 to 5 and ticks the one
 * whose code equals the "select" extra. Taps keep exactly one row selected. The toolbar's right
 * menu item confirms, returning the chosen CarTypeChooseResponse as "result" with result code 24.
 */
package com.eldatec.mvp.ui.activity.assets.box.bind

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

class BoxTypeChooseActivity : BaseActivity<IPresenter>() {
    var select = 0                                 //是否选择，如果选择，默认选择
    var datas: MutableList<CarTypeChooseResponse> = ArrayList() //适配器数据
    /**
     * Index in datas of the chosen row, -1 meaning none; initData and the click listener keep it
     * in step with the rows' select flags.
     */
    var adapterSelect = -1

    private val assetsAdapter: CarTypeChooseAdapter by lazy {
        CarTypeChooseAdapter(this, datas)
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_box_type_choose
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "冷藏箱状态"
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener { finish() }

        val extras = intent.extras
        // getInt yields 0 when the key is missing, and extras being null also leaves 0; since the
        // codes run 1 to 5, nothing is then preselected.
        if (extras != null) select = extras.getInt("select")

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        swipeRefreshLayout.isRefreshing = false
        // Pull-to-refresh is switched off; the layout only gets the app colour.
        swipeRefreshLayout.isEnabled = false

        val recyclerView = findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.loadMoreFinish(false, true)
        recyclerView.adapter = assetsAdapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.recycle_decoration_04dp))

        if (assetsAdapter != null) {
            val carType = CarTypeChooseResponse(1)
            carType.name = "正常"
            carType.select = false
            datas.add(carType)

            val carType2 = CarTypeChooseResponse(2)
            carType2.name = "待修"
            carType2.select = false
            datas.add(carType2)

            val carType3 = CarTypeChooseResponse(3)
            carType3.name = "报废"
            carType3.select = false
            datas.add(carType3)

            val carType4 = CarTypeChooseResponse(4)
            carType4.name = "备用"
            carType4.select = false
            datas.add(carType4)

            val carType5 = CarTypeChooseResponse(5)
            carType5.name = "迁出"
            carType5.select = false
            datas.add(carType5)

            //判断是否默认选择状态
            for (i in datas.indices){
                // Matches codes against the incoming value: select 3 marks the third row and sets
                // adapterSelect to 2.
                val carTypeChooseResponse = datas[i]
                if(select == carTypeChooseResponse.nameCode){
                    adapterSelect = i
                    carTypeChooseResponse.select = true
                }
            }
            assetsAdapter.onItemClickListener = onAdapterItemClickListener
        }
    }

    /**
     * Tapping the row already selected does nothing. Otherwise every flag is cleared, the tapped
     * row is set, its position recorded, and the whole list redrawn.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val data: List<CarTypeChooseResponse> = assetsAdapter.data
        if (data.size != 0) {
            val response = data[position]
            if (!response.select) {
                for (i2 in data) {
                    i2.select = false
                }
                response.select = true
                adapterSelect = position
                assetsAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The left item is hidden and the right item is shown as the confirm button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false).setIcon(R.drawable.ic_add)
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).title = "确定"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menuRight && adapterSelect >= 0) {
            // If nothing was preselected and no row tapped, adapterSelect is still -1 and confirm
            // does nothing.
            val response : CarTypeChooseResponse = assetsAdapter.data[adapterSelect]
            // The launching intent is reused, so its "select" extra goes back together with
            // "result".
            val intent = intent
            intent.putExtra("result", response)
            setResult(24, intent)
            finish()
        }
        // The superclass still handles every item, including after a confirm has called finish.
        return super.onOptionsItemSelected(item)
    }
}
