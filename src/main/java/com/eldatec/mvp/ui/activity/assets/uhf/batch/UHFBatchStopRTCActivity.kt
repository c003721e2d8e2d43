/*
 * Stops logging on a list of UHF tags and shows one row per tag result. The EPC list comes from
 * the "epcList" intent extra. A one-shot Timer task starts 100 ms after setup and calls
 * UHFTepUtils.Fd_StopLogging for each EPC in order, posting every result to the adapter on the UI
 * thread. Tapping a row's reset icon opens a confirmation dialog; on confirm, Fd_StopLogging is
 * retried for that row's epc on a new thread, and the row changes only if the retry succeeds.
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
import com.eldatec.mvp.ui.adapter.assets.rfid.BatchRTCStopAdapter
import com.eldatec.utils.uhf.UHFTepUtils

import java.util.Timer
import java.util.TimerTask

class UHFBatchStopRTCActivity : BaseActivity<IPresenter>() {

    lateinit var mAdapter: BatchRTCStopAdapter
    /**
     * Defaults to an empty list, so if the intent has no extras the timer task adds no rows.
     */
    var epcList: MutableList<String> = ArrayList()
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_batch_stop_rtc
    }

    override fun initData(savedInstanceState: Bundle?) {
        //init Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.resources.getString(R.string.batch_stop_measurement)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val extras = intent.extras
        if (extras != null) {
            // This is an unchecked cast, so the extra must be a serializable list of strings
            // stored under the "epcList" key.
            epcList = extras.getSerializable("epcList") as MutableList<String>
        }
        // The adapter starts empty and gets one row per EPC from the timer task below, in the
        // order of epcList.
        mAdapter = BatchRTCStopAdapter(this, ArrayList())
        mAdapter.setOnItemChildClickListener(itemChildClick)
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        nfcLoadDialog()
        // The calls to Fd_StopLogging run one after another on the Timer's background thread, so
        // the UI thread is not blocked.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                cancel()
                hideNFCLoadDialog()
                // stop logging on each tag and list the result
                val curves = epcList
                for (epcStr in curves) {
                    val tep = UHFTepUtils.Fd_StopLogging(epcStr)
                    // Adapter changes are posted to the UI thread because RecyclerView data may
                    // only change there.
                    runOnUiThread {
                        mAdapter.addData(tep)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }, 100)
    }
    /**
     * Handles clicks on child views inside rows; only the resetIv view is acted on.
     */
    val itemChildClick = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view?.id) {
            R.id.resetIv -> {
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = resources.getString(R.string.is_try))
                dialog.positiveButton(text = resources.getString(R.string.submit)) {
                    // The retry runs on a worker thread, and the row is updated on the UI thread
                    // once Fd_StopLogging returns.
                    nfcLoadDialog()
                    // The item is read when the user confirms, using the position that was
                    // clicked.
                    val item = mAdapter.data[position]
                    Thread {
                        val findTep = UHFTepUtils.Fd_StopLogging(item.epc)
                        runOnUiThread {
                            // A null or unsuccessful result leaves the row's msg and isSucceed as
                            // they were.
                            if (findTep != null) {
                                hideNFCLoadDialog()
                                if (findTep.isSucceed) {
                                    item.msg = findTep.msg
                                    item.isSucceed = findTep.isSucceed
                                    // Only the retried row is redrawn, not the whole list.
                                    mAdapter.notifyItemChanged(position)
                                }
                            }
                        }
                    }.start()
                }
                dialog.negativeButton(R.string.cancel)
                dialog.show()
            }
        }
    }
}
