/*
 * Measures a batch of UHF tags and lists the results. Each EPC passed in through the intent is
 * queried, one at a time, with UHFTepUtils.uhfSingleTep, and each result is added to a list that
 * SingleTepAdapter shows. The first pass runs on a Timer thread and posts each new row to the UI
 * thread. A row's reset icon asks for confirmation, then queries that one EPC again in a coroutine
 * on the IO dispatcher. arrayListOf is shared by the timer task, the reset handler and the
 * adapter.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.batch

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.uhf.UHFTep
import com.eldatec.mvp.ui.adapter.assets.rfid.SingleTepAdapter
import com.eldatec.utils.uhf.UHFTepUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class UHFBatchSingleActivity : BaseActivity<IPresenter>() {
    /**
     * EPCs to measure. If the intent has no extras, this list stays empty and the timer task adds
     * no rows.
     */
    var epcList: List<String> = ArrayList()
    /**
     * This is the adapter's backing list. Rows are added to it only inside runOnUiThread, so it
     * changes only on the UI thread.
     */
    var arrayListOf = mutableListOf<UHFTep>()
    lateinit var mAdapter: SingleTepAdapter

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_batch_single
    }

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title=""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.resources.getString(R.string.batch_single_measurement)
        setSupportActionBar(toolbar)  //加载toolbar
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val bundle = intent.extras
        if (bundle != null) {
            // Reads the EPCs that the launching intent stored under the "epcList" key.
            epcList = bundle.getSerializable("epcList") as MutableList<String>
        }
        mAdapter = SingleTepAdapter(this,arrayListOf)
        mAdapter.setOnItemChildClickListener(itemChildClick)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
         recyclerView.adapter = mAdapter
        // Shows the loading dialog for the 100 ms before the task starts. The task hides the
        // dialog before its first query, so results then appear row by row.
        nfcLoadDialog()
        // Query each EPC in the background and append the results to the list
        Timer().schedule(object : TimerTask() {
            override fun run() {
                cancel()
                hideNFCLoadDialog()
                for (epc in epcList) {
                    // Each query blocks the Timer's background thread, and EPCs are read in list
                    // order.
                    val uhfTep = UHFTepUtils.uhfSingleTep("$epc")
                    runOnUiThread {
                         arrayListOf.add(uhfTep)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }, 100)
    }

    val itemChildClick = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view?.id) {
            R.id.resetIv -> {
                MaterialDialog(this).show {
                    title(R.string.reminder)
                    message(text = resources.getString(R.string.is_try))
                    positiveButton(text = resources.getString(R.string.submit)){
                        // The row object is taken from the adapter's data by the clicked position,
                        // so the changes below edit the item the adapter already holds.
                        val uhfTep: UHFTep = mAdapter.data[position]
                        val epc = uhfTep.epc
                        nfcLoadDialog()
                        // Re-query the selected EPC and update its row
                        CoroutineScope(Dispatchers.Main).launch {
                            launch {
                                val uhfTepBean = withContext(Dispatchers.IO) {
                                    UHFTepUtils.uhfSingleTep(epc)
                                }
                                // Only a non-null result updates the row. Its fields are copied
                                // into the existing UHFTep, and notifyItemChanged(position)
                                // redraws just that row.
                                uhfTepBean?.let {
                                    hideNFCLoadDialog()
                                    uhfTep.msg=uhfTepBean.msg
                                    uhfTep.voltage=uhfTepBean.voltage
                                    uhfTep.isSucceed=uhfTepBean.isSucceed
                                    mAdapter.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                    negativeButton(R.string.cancel)
                }
            }
        }
    }

    /**
     * Left empty, so no dependencies are injected for this screen.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
