/*
 * Collects RFID tag values that the device scanner reports through broadcasts into a list without
 * duplicates, then hands that list to UHFCatalogueActivity. initData opens the shared ScanManager,
 * reads the broadcast action and data key from it, and switches it to continuous triggering.
 * onResume registers mScanReceiver for that action and onPause unregisters it. The toolbar menu
 * item starts decoding, the receiver adds each new 12-character value to mAdapter and updates the
 * count label, and the delete and clear buttons shrink dataList. Leaving by the navigation icon or
 * Back stops and closes the scanner before finishing.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.scan

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.device.ScanManager
import android.device.scanner.configuration.Triggering
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.ui.activity.assets.uhf.UHFCatalogueActivity
import com.eldatec.mvp.ui.adapter.assets.rfid.ContinuityScanAdapter

import kotlinx.android.synthetic.main.activity_uhf_scan.*

import org.jetbrains.anko.startActivity

/**
 * @Desc:    扫一扫 RFID 标签界面
 */

class UHFScanActivity : BaseActivity<IPresenter>() {

    companion object {
        /**
         * Held in the companion object, so all instances of this activity drive one shared
         * ScanManager.
         */
        val mScanManager: ScanManager = ScanManager()
    }

    /**
     * Backing list handed to ContinuityScanAdapter in initData. onReceive checks it for
     * duplicates, and the clear and delete actions edit it directly before notifying the adapter.
     */
    var dataList: MutableList<String> = mutableListOf()

    /**
     * Parameter ids passed to getParameterString. The returned array replaces action_value_buf,
     * whose entry 0 is used as the broadcast action and entry 1 as the intent extra key.
     */
    var idbuf = intArrayOf(200000, 200002)
    var idmodebuf = intArrayOf(70000, 8, 11)
    var action_value_buf = arrayOf("android.intent.ACTION_DECODE_DATA", "barcode_string")
    /**
     * Set only in initData, so onOptionsItemSelected depends on initData having run. Entry 1 holds
     * the triggering mode written to the scanner.
     */
    lateinit var idmode: IntArray

    lateinit var mAdapter: ContinuityScanAdapter

    private val mScanReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            // Drops broadcasts without the extra, then values already collected, then any value
            // whose length is not exactly 12. For example, a 12-character tag is added while a
            // 13-character value is ignored.
            val barcodeValue = intent.getStringExtra(action_value_buf[1]) ?: return
            if (dataList.contains(barcodeValue)) return  //数据重复
            if (barcodeValue.length != 12) return //判断是否是RFID标签
            mAdapter.addItem(barcodeValue)

            // The label shows the adapter's current size, so after a third tag is added it reads
            // the prefix, then 3, then the unit.
            numberTv.text = resources.getString(R.string.current_scan_tag_number) + mAdapter.data.size + resources.getString(R.string.individual) //当前扫描个数
            //数据是否超过一条, 否则隐藏布局
            if (mAdapter.data.size > 0)
                showNumber.visibility = View.VISIBLE
            else
                showNumber.visibility = View.GONE
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        //Toolbar
        toolbar.run {
            title = ""
            toolbarTitle.text = resources.getString(R.string.sacn_tag) //标题
            this@UHFScanActivity.setSupportActionBar(this)
            //关闭
            setNavigationIcon(R.drawable.ic_left)
            //退出 关闭扫描
            setNavigationOnClickListener {
                // Same shutdown as the Back key in onKeyUp: stop and close only while scannerState
                // is true.
                mScanManager.run {
                    if (scannerState) {
                        //扫描停止
                        stopDecode()
                        //扫描关闭
                        closeScanner()
                    }
                }
                finish()
            }
        }

        //扫描打开
        mScanManager.run {
            // The scanner is opened before any parameters are read. Entries 0 and 1 of idmode are
            // overwritten before being written back, which puts the scanner in continuous
            // triggering.
            openScanner()
            //读取广播动作及数据键
            action_value_buf = getParameterString(idbuf)
            //设置连续扫描模式
            idmode = getParameterInts(idmodebuf)
            idmode[0] = 0
            idmode[1] = Triggering.CONTINUOUS.toInt() //连续扫描
            setParameterInts(idmodebuf, idmode) //连续扫描设置
        }

        //RecycleView 扫描的二维码数据
        mAdapter = ContinuityScanAdapter(this, dataList)
        // itemChildClick is a property initialized at construction, so it already exists when
        // initData runs.
        mAdapter.setOnItemChildClickListener(itemChildClick)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_08dp))
        recyclerView.adapter = mAdapter
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_uhf_scan

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    @OnClick(R.id.clearTv, R.id.next)
    fun onViewClicked(view: View) {
        when (view.id) {

            R.id.clearTv -> {
                // Clears the backing list itself, then refreshes the adapter, hides the count area
                // and resets the label to zero.
                dataList.clear()
                mAdapter.notifyDataSetChanged()
                showNumber.visibility = View.GONE
                numberTv.text = resources.getString(R.string.current_scan_tag_number) + ":" + mAdapter.data.size + resources.getString(R.string.individual) //当前扫描个数
            }

            R.id.next -> {
                // Refuses to continue with no tags, and also when stopDecode reports failure, so
                // the next screen opens only once decoding has stopped.
                if (mAdapter.data.size <= 0) {
                    showToast(resources.getString(R.string.no_operable_label))
                    return
                }
                //停止扫描
                if (!mScanManager.stopDecode()) {
                    showToast(resources.getString(R.string.please_stop_scan_tag))
                    return
                }

                val data = mAdapter.data
                // Passes the collected list under key data and the fixed type 2. This activity is
                // not finished.
                startActivity<UHFCatalogueActivity>(
                    "data" to data,
                    "type" to 2
                )
            }
        }
    }

    /**
     * RecycleView 列表点击事件
     */
    val itemChildClick = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view?.id) {

            R.id.deleteTv -> { //删除
                MaterialDialog(this).show {
                    title(R.string.reminder)
                    // position comes from the clicked row and indexes dataList directly, both here
                    // and in removeAt.
                    message(text = resources.getString(R.string.is_delete) + "--\n" + dataList[position] + resources.getString(R.string.tag))
                    positiveButton(text = resources.getString(R.string.submit)) {
                        dataList.removeAt(position)
                        mAdapter.notifyDataSetChanged()
                        // Updates the count and hides showNumber once the last tag is removed,
                        // matching onReceive after an add.
                        this@UHFScanActivity.numberTv.text = resources.getString(R.string.current_scan_tag_number) + mAdapter.data.size + resources.getString(R.string.individual) //当前扫描个数

                        //数据是否超过一条, 否则隐藏布局
                        if (mAdapter.data.size > 0)
                            this@UHFScanActivity.showNumber.visibility = View.VISIBLE
                        else
                            this@UHFScanActivity.showNumber.visibility = View.GONE
                    }
                    negativeButton(R.string.cancel)
                }
            }
        }
    }

    /**
     * 扫码按钮
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_equip, menu)
        // Only the left item is shown, with a scan icon; onOptionsItemSelected handles it.
        menu.findItem(R.id.menuRight).isVisible = false
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_scan_white)
        return true
    }

    ///扫码
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                // If startDecode returns false, it is called once more. If it succeeds and idmode
                // entry 1 is not continuous triggering, decoding is stopped again right away.
                mScanManager.apply {
                    //启动扫描
                    if (!startDecode()) {
                        startDecode()
                    } else if (idmode[1] != Triggering.CONTINUOUS.toInt()) {
                        //停止扫描
                        stopDecode()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 退出页面
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles Back on key release: stops and closes the scanner when scannerState is true,
        // then finishes and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mScanManager.run {
                if (scannerState) {
                    stopDecode()
                    closeScanner()
                }
            }
            finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 扫描监听
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        // Reads the action again on each resume so the filter matches the scanner's current
        // setting. This pairs with unregisterReceiver in onPause, so tags arrive only while the
        // screen is resumed.
        action_value_buf = mScanManager.getParameterString(idbuf)
        filter.addAction(action_value_buf[0])
        registerReceiver(mScanReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(mScanReceiver)
    }

}
