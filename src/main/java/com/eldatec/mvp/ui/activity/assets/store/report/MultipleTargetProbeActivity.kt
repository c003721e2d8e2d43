/*
 * Lets the user pick target probes from groups passed in through the "data" extra, then hands the
 * edited groups back to the caller. initData collects the titles of already selected probes into
 * selectList. It then wires the adapter so each tag tap toggles both selectList and that probe's
 * isSelect flag. The options menu shows the save item only while selectList is non-empty, and the
 * Clicklistener it registers keeps that item current; tapping it returns the whole list with
 * result code 6. The listener exists only after onCreateOptionsMenu has run, so taps before that
 * do not update the save item.
 */
package com.eldatec.mvp.ui.activity.assets.store.report

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.ui.adapter.assets.AssetsTargetProbeAdapter
import kotlinx.android.synthetic.main.activity_multiple_target_probe.*
import java.io.Serializable

class MultipleTargetProbeActivity : BaseActivity<IPresenter>() {
    /**
     * Holds the groups received from the caller; stays null when the intent carries no extras.
     */
    var newCarAimHeadList: List<AssetsAimHeadResponse>? = null

    lateinit var assetsTargetProbeAdapter: AssetsTargetProbeAdapter

    /**
     * Selected probe titles, kept free of duplicates by contains checks, so equal titles in
     * different groups count once; only its size drives the save item.
     */
    var selectList = mutableListOf<String>()
    /**
     * Set from onCreateOptionsMenu; each accepted tag tap calls it so the menu can react.
     */
    var clicklistener: Clicklistener? = null

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        //关联toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.select_target_probe)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        //Intent 传值接收
        val extras = intent.extras
        if (extras != null) {
            newCarAimHeadList = extras.getSerializable("data") as MutableList<AssetsAimHeadResponse>

            // Walks every child of every group; for example, two groups each with a selected child
            // titled "A" leave selectList as ["A"].
            newCarAimHeadList?.indices?.forEach { index ->
                newCarAimHeadList?.get(index)?.aimHead?.indices?.forEach {
                    if (newCarAimHeadList?.get(index)?.aimHead!![it].isSelect) {
                        if (!selectList.contains(newCarAimHeadList?.get(index)?.aimHead!![it].headTitle))
                            selectList.add(newCarAimHeadList?.get(index)?.aimHead!![it].headTitle)
                    }
                }

            }
        }

        //RecyclerView
        val adapter = AssetsTargetProbeAdapter(this, mutableListOf())
        adapter.setNewData(newCarAimHeadList)
        adapter.setTagClickListener(object : AssetsTargetProbeAdapter.TagClicklistener {
            // The isExpired parameter is not read; the check below uses the group's own isExpired
            // field, and only groups where it is 0 accept taps.
            override fun onClick(position: Int, childPosition: Int, isExpired: Int) {
                // Reads through the lateinit field, which is assigned further down in initData,
                // before any tap can arrive.
                assetsTargetProbeAdapter.data?.let {
                    it[position].run {
                        if (this.isExpired == 0) {
                            this.aimHead?.get(childPosition)?.headTitle?.let {
                                if (!selectList.contains(it)) {
                                    //选择
                                    this@MultipleTargetProbeActivity.selectList.add(it)
                                } else {
                                    //取消选择
                                    this@MultipleTargetProbeActivity.selectList.remove(it)
                                }
                                this.aimHead?.get(childPosition)?.run {
                                    isSelect = !isSelect
                                }
                                // Redraws the whole list so the toggled flag shows.
                                adapter.notifyDataSetChanged() // 刷新当前
                                if (clicklistener != null) {
                                    clicklistener?.onClick()
                                }
                            }
                        }
                    }
                }

            }
        })

        assetsTargetProbeAdapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = assetsTargetProbeAdapter

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_multiple_target_probe
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        val right = menu.findItem(R.id.menuRight)

        // Sets the initial state from selections made before this screen opened.
        if (selectList.size > 0) {
            right.isVisible = true
            right.title = resources.getString(R.string.save)
        } else {
            right.isVisible = false
        }

        // Replaces any earlier listener each time the menu is created and captures this menu's
        // item, so later taps update it.
        setTagClickListener(object : Clicklistener {
            override fun onClick() {
                selectList?.let {
                    right.run {
                        if (selectList.size > 0) {
                            isVisible = true
                            title = this@MultipleTargetProbeActivity.resources.getString(R.string.save)
                        } else {
                            isVisible = false
                        }
                    }
                }
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                // Returns the adapter's full list with its updated isSelect flags, not selectList,
                // put back into the launching intent under "data".
                assetsTargetProbeAdapter.data.let {
                    setResult(6, this.intent.putExtra("data", it as Serializable))
                }
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }


    interface Clicklistener {
        fun onClick()
    }

    fun setTagClickListener(clicklistener: Clicklistener) {
        this.clicklistener = clicklistener
    }


}
