package com.eldatec.mvp.ui.activity.print.assets

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.ui.adapter.assets.AssetsTargetProbeAdapter
import java.io.Serializable

/**
 * Screen for choosing target probes from grouped heads passed in the launching intent; each tap
 * flips a head's isSelect flag, and the distinct titles of the selected heads decide whether a
 * save action is shown.
 */
class AssetsTargetProbeActivity : BaseActivity<IPresenter>() {

    lateinit var assetsTargetProbeAdapter: AssetsTargetProbeAdapter
    /**
     * Groups received under the "data" extra; it stays null when the intent has no extras, and the
     * adapter is then given null data.
     */
    var newCarAimHeadList: MutableList<AssetsAimHeadResponse>? = null
    /**
     * Holds the distinct headTitle values of selected heads, not the heads themselves; its size
     * drives the save menu item and the limit check on save.
     */
    var selectList: MutableList<String> = mutableListOf()
    /**
     * Set from onCreateOptionsMenu, so it stays null until the menu exists, and taps before then
     * only update selectList.
     */
    var clicklistener: Clicklistener? = null

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_target_probe
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.select_target_probe)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // Seeds selectList from flags already set on the incoming heads, adding each title once:
        // two selected heads titled "A" and one titled "B" give ["A", "B"].
        val extras = intent.extras
        if (extras != null) {
            newCarAimHeadList = extras.getSerializable("data") as MutableList<AssetsAimHeadResponse>
            newCarAimHeadList?.let {
                val size = it.size
                for (i in 0 until size) {
                    val aimHead = it[i].aimHead
                    aimHead?.let {
                        val size1 = aimHead.size
                        for (j in 0 until size1) {
                            if (aimHead[j].isSelect) {
                                val headTitle = aimHead[j].headTitle
                                if (!selectList.contains(headTitle)) {
                                    selectList.add(headTitle)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The adapter starts empty and is then filled from the received groups; the click handler
        // below reads back adapter.data rather than newCarAimHeadList.
        assetsTargetProbeAdapter = AssetsTargetProbeAdapter(this, mutableListOf())
        assetsTargetProbeAdapter.setNewData(newCarAimHeadList)
        assetsTargetProbeAdapter.setTagClickListener(object : AssetsTargetProbeAdapter.TagClicklistener {
            override fun onClick(position: Int, childPosition: Int, isExpired: Int) {
                val aimHeadListData = assetsTargetProbeAdapter.data
                if (aimHeadListData != null) {
                    // Only groups whose isExpired is 0 react to taps; taps inside any other group
                    // change nothing.
                    if (aimHeadListData[position].isExpired == 0) {
                        val aimHeadListDate = aimHeadListData[position].aimHead?.get(childPosition)
                        if (aimHeadListDate != null) {
                            val headTitle = aimHeadListDate.headTitle
                            // This toggles the item's isSelect flag. Its title is kept in the list
                            // while any head with that title is still selected.
                            aimHeadListDate.isSelect = !aimHeadListDate.isSelect
                            if (aimHeadListDate.isSelect) {
                                if (!selectList.contains(headTitle)) {
                                    selectList.add(headTitle)
                                }
                            } else if (aimHeadListData.none { group -> group.aimHead?.any { it.isSelect && it.headTitle == headTitle } == true }) {
                                selectList.remove(headTitle)
                            }
                            // A full refresh redraws every tag from its flag, then the menu
                            // callback re-evaluates whether Save is visible.
                            assetsTargetProbeAdapter.notifyDataSetChanged()
                            clicklistener?.onClick()
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@AssetsTargetProbeActivity)
            adapter = assetsTargetProbeAdapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //菜单显示
        menuInflater.inflate(R.menu.menu_public, menu)
        //隐藏左上角图标
        val menuLeft = menu.findItem(R.id.menuLeft)
        // The left item is always hidden; the right item appears as Save only while at least one
        // title is selected.
        menuLeft.isVisible = false
        val menuRight = menu.findItem(R.id.menuRight)
        if (selectList.size > 0) {
            menuRight.isVisible = true
            menuRight.title = resources.getString(R.string.save)
        } else {
            menuRight.isVisible = false
        }
        // Captures menuRight so later taps can change its visibility directly without rebuilding
        // the options menu.
        setTagClickListener(object : Clicklistener {
            override fun onClick() {
                //最新标签点击回调
                if (null != selectList) {
                    if (selectList.size > 0) {
                        menuRight.isVisible = true
                        menuRight.title = resources.getString(R.string.save)
                    } else
                        menuRight.isVisible = false
                }
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // Counts distinct titles, not heads; with five or more a toast is shown and the screen
            // stays open.
            if (selectList.size > 4) {
                showToast(getString(R.string.up_to_2_probes_selected))
            } else {
                // Sends back the adapter's groups, whose heads carry the toggled isSelect flags,
                // under the same "data" key on the launching intent, with result code 6.
                val newAimHeadListResponse = assetsTargetProbeAdapter.data
                val intent = intent
                intent.putExtra("data", newAimHeadListResponse as Serializable)
                setResult(6, intent)
                finish()
            }
        }
        // Reached for every item, including after finish() has been called for Save.
        return super.onOptionsItemSelected(item)
    }

    fun setTagClickListener(clicklistener: Clicklistener) {
        this.clicklistener = clicklistener
    }

    interface Clicklistener {
        //标签点击
        fun onClick()
    }

}
