/*
 * Lists UHF tag EPCs, either read live from the reader or passed in by the caller, and opens
 * per-tag and batch screens for them. initData reads the "type" extra. For 1 it registers callback
 * with Reader.rrlib so each matching tag is appended to inventoryAdapter on the UI thread.
 * Otherwise it builds dataList from the "data" strings and hides the inventory controls. The start
 * button toggles StartRead and StopRead through inventory(), and IsOpenInventory blocks row
 * actions and most batch actions while reading runs. onDestroy stops reading, detaches the
 * callback and cancels scope.
 */
package com.eldatec.mvp.ui.activity.assets.uhf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.rfid.trans.ReadTag
import com.rfid.trans.TagCallback
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.uhf.UHFTag
import com.eldatec.mvp.ui.activity.assets.uhf.batch.UHFBatchRTCActivity
import com.eldatec.mvp.ui.activity.assets.uhf.batch.UHFBatchSingleActivity
import com.eldatec.mvp.ui.activity.assets.uhf.batch.UHFBatchStopRTCActivity
import com.eldatec.mvp.ui.activity.assets.uhf.curve.UHFCurveQueryActivity
import com.eldatec.mvp.ui.activity.assets.uhf.read.UHFReadRTCDataActivity
import com.eldatec.mvp.ui.activity.assets.uhf.report.UHFLogExportActivity
import com.eldatec.mvp.ui.activity.assets.uhf.report.UHFReportQueryActivity
import com.eldatec.mvp.ui.activity.assets.uhf.single.UHFSingleRTCTepActivity
import com.eldatec.mvp.ui.activity.assets.uhf.single.UHFSingleTepActivity
import com.eldatec.mvp.ui.adapter.assets.rfid.InventoryAdapter
import com.eldatec.mvp.ui.dialog.TipsDialog
import com.eldatec.utils.uhf.Reader
import com.eldatec.utils.uhf.UHFTepUtils
import kotlinx.android.synthetic.main.activity_uhf_catalogue.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

/**
 * 功能：盘点页面
 */
class UHFCatalogueActivity :  BaseActivity<IPresenter>() {

    /**
     *  type = 0 手动输入 盘点   type = 1 内部盘点
     */
    var type = 0

    /**
     * Strings from the "data" extra in type 0; each becomes an EPC by being appended to rule.
     */
    var lists: List<String>? = null


    /**
     * List given to InventoryAdapter and indexed by row position in itemChildClick; the first tag
     * callback reassigns it to inventoryAdapter.data, so both names then refer to the adapter's
     * list.
     */
    var dataList: MutableList<UHFTag> = mutableListOf()

    /**
     * True between startInventory and stopInventory; checked before per-row actions and before the
     * item_rtc and item_single batch actions, and in onDestroy.
     */
    var IsOpenInventory = false

    /**
     * Twelve-character prefix: live reads are kept only when their first 12 characters equal it,
     * and type 0 inputs get it prepended.
     */
    val rule: String = "E28270012000"

    /**
     * Assigned in initData; callback and itemChildClick both use it, so they must not run before
     * initData finishes.
     */
    lateinit var inventoryAdapter: InventoryAdapter

    /**
     * Returns the layout resource for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_catalogue
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        setSupportActionBar(toolbar)//设置为默认的toolbar
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // getInt yields 0 when the key is absent, and type stays 0 when there are no extras, so
        // list mode is the default.
        val bundle = intent.extras
        bundle?.let {
            type = it.getInt("type")
        }

        if (type == 1) {
            // Reading starts only from startInventoryBt, so no tag reaches callback before
            // inventoryAdapter is assigned below.
            Reader.rrlib.SetCallBack(callback)
        } else {
            val bundle = intent.extras
            lists = bundle?.getStringArrayList("data")
            // No live reading in this mode, so the start button is hidden.
            startInventoryBt.visibility = View.GONE
            singleQuery.visibility = View.GONE
            lists?.let {
                if (it.size > 0) {
                    for (data in it) {
                        // For example an input "X1" becomes the EPC rule + "X1".
                        dataList.add(UHFTag().apply {
                            epcId = rule + data
                        })
                    }
                }
            }
        }
        // 初始化adapter
        inventoryAdapter = InventoryAdapter(this, dataList)
        // Row buttons operateTv and deleteTv are routed to itemChildClick.
        inventoryAdapter.setOnItemChildClickListener(itemChildClick)

        inventoryAdapter.let {
            recyclerView.layoutManager = LinearLayoutManager(this)
            var decoration = DividerItemDecoration(this, 1, R.drawable.recycle_decoration_08dp)
            recyclerView.addItemDecoration(decoration)
            recyclerView.adapter = it
        }
    }

    /**
     * 盘点.去监听事件
     */
    val callback = object :TagCallback{
        // Reader events are moved to the UI thread before touching the adapter or views.
        override fun tagCallback(tag: ReadTag?) {
            runOnUiThread {
                // Only 24-character EPCs pass: a 24-character EPC whose first 12 characters equal
                // rule is added, while a 20-character one or one with another prefix is dropped.
                if (tag != null && tag.epcId != "" && tag.epcId.length == 24) {
                    val substring = tag.epcId.substring(0, 12)
                    if (substring == rule) {
                        // Points dataList at the adapter's list so later position lookups and
                        // removals use the same list the adapter shows.
                        dataList = inventoryAdapter.data
                        val data = UHFTag().apply {
                            epcId = tag.epcId
                        }
                        // The count label below is read from the adapter's data size after this
                        // add.
                        inventoryAdapter.addItem(data)
                        when {
                            inventoryAdapter.data.size > 0 -> {
                                numberTv.visibility = View.VISIBLE
                                singleQuery.visibility = View.GONE
                                numberTv.text = resources.getString(R.string.inventory_number) + ":" + inventoryAdapter.data.size
                            }
                            else -> numberTv.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // Nothing happens when the reader reports a stop; button state is kept by inventory().
        override fun StopReadCallBack() {

        }

    }

    /**
     * 列表点击监听
     */
    val itemChildClick = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        val epc = dataList[position].epcId
        // epc is taken from dataList at the tapped row's position before the clicked view is
        // checked.
        when (view?.id) {
            R.id.operateTv -> {
                // Row actions are refused while inventory runs, since they use the reader too.
                if (IsOpenInventory) {
                    showToast(getString(R.string.please_end_inventory))
                } else {
                    // One dialog is created lazily and reused; its content view is re-inflated on
                    // each tap so every listener captures this row's epc.
                    if (materialDialog == null) {
                        materialDialog = MaterialDialog(this)
                    }

                    materialDialog?.let { dialog ->
                        val view = LayoutInflater.from(this).inflate(R.layout.dialog_uhf_operater, null, false)
                        dialog.setContentView(view)
                        view.findViewById<TextView>(R.id.singleRb).setOnClickListener {
                            dialog.dismiss()
                            // The single read runs on IO and its result is handled back on the
                            // UI thread once uhfSingleTep finishes.
                            scope.launch {
                                val dataT = withContext(Dispatchers.IO) {
                                    UHFTepUtils.uhfSingleTep(epc!!)
                                }
                                // On success the whole result is passed as "data" to
                                // UHFSingleTepActivity; otherwise its msg is shown.
                                if (dataT.isSucceed) {
                                    startActivity<UHFSingleTepActivity>("data" to dataT)
                                } else {
                                    TipsDialog.showDialog(this@UHFCatalogueActivity, "${dataT.msg}") {}
                                }
                            }

                        }

                        view.findViewById<TextView>(R.id.rtcRb).setOnClickListener {
                            dialog.dismiss()
                            startActivity<UHFSingleRTCTepActivity>("epc" to epc)
                        }
                        view.findViewById<TextView>(R.id.stopRTCRb).setOnClickListener {
                            dialog.dismiss()
                            // Asks for confirmation before stopping logging on this tag.
                            MaterialDialog(this).show {
                                title(R.string.reminder)
                                message(text = resources.getString(R.string.stop_measuring))
                                positiveButton(text = resources.getString(R.string.submit)) {
                                    // Runs synchronously in the positive-button handler; the
                                    // result's epc is prefixed to the success or failure text.
                                    val data = UHFTepUtils.Fd_StopLogging(epc)
                                    if (data.isSucceed) {
                                        TipsDialog.showDialog(this@UHFCatalogueActivity, data.epc + resources.getString(R.string.stop_measure_succeed)) {}
                                    } else {
                                        TipsDialog.showDialog(this@UHFCatalogueActivity, data.epc + resources.getString(R.string.stop_fail)) {}
                                    }
                                }
                                negativeButton(R.string.cancel)
                            }
                        }
                        view.findViewById<TextView>(R.id.readRTCData).setOnClickListener {
                            dialog.dismiss()
                            startActivity<UHFReadRTCDataActivity>("epc" to epc)
                        }
                        view.findViewById<TextView>(R.id.dataReport).setOnClickListener {
                            dialog.dismiss()
                            startActivity<UHFReportQueryActivity>("epc" to epc)
                        }
                        view.findViewById<TextView>(R.id.dataCurve).setOnClickListener {
                            dialog.dismiss()
                            startActivity<UHFCurveQueryActivity>("epc" to epc)
                        }
                        view.findViewById<LinearLayout>(R.id.logExport).setOnClickListener {
                            dialog.dismiss()
                            startActivity<UHFLogExportActivity>("epc" to epc)
                        }
                    }
                    // Shows the dialog whose content view was just set above.
                    materialDialog?.show()
                }
            }
            R.id.deleteTv -> {
                if (IsOpenInventory) {
                    showToast(resources.getString(R.string.please_end_inventory))
                } else {
                    MaterialDialog(this).show {
                        title(R.string.reminder)
                        message(text = resources.getString(R.string.is_delete) + "--\n$epc?")
                        positiveButton(text = resources.getString(R.string.submit)) {
                            // Removes by the listener's position, then redraws the whole list and
                            // refreshes the count.
                            dataList.removeAt(position)
                            inventoryAdapter.notifyDataSetChanged()
                            this@UHFCatalogueActivity.numberTv.text = resources.getString(R.string.inventory_number) + ":" + inventoryAdapter.data.size
                            // When the list becomes empty the count label and singleQuery are
                            // hidden.
                            when {
                                inventoryAdapter.data.size > 0 -> this@UHFCatalogueActivity.numberTv.visibility = View.VISIBLE
                                else -> {
                                    this@UHFCatalogueActivity.numberTv.visibility = View.GONE
                                    this@UHFCatalogueActivity.singleQuery.visibility = View.GONE
                                }
                            }
                        }
                        negativeButton(R.string.cancel)
                    }
                }
            }

        }
    }

    /**
     * Bound through ButterKnife; only startInventoryBt is handled.
     */
    @OnClick(R.id.startInventoryBt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startInventoryBt -> {
                //开始盘点
                inventory()
            }
        }
    }

    /**
     * 开始和停止盘点
     */
    fun inventory() {
        // The button's label is the state: showing start_counting means reading is stopped, so a
        // tap starts it and switches the label and background.
        if (startInventoryBt.text.toString() == resources.getString(R.string.start_counting)) {
            startInventoryBt.text = resources.getString(R.string.end_counting)
            startInventoryBt.setBackgroundResource(R.drawable.red_6)
            startInventory()
        } else {
            startInventoryBt.text = resources.getString(R.string.start_counting)
            startInventoryBt.setBackgroundResource(R.drawable.resource_border)
            stopInventory()
        }
    }


    /**
     * Clears the flag first, then asks the reader to stop.
     */
    fun stopInventory() {
        this.IsOpenInventory = false
        Reader.rrlib.StopRead()


    }

    /**
     * Sets the flag before starting the reader so row and batch actions are blocked for the whole
     * read.
     */
    fun startInventory() {
        this.IsOpenInventory = true
        Reader.rrlib.StartRead()
    }

    /**
     * Reused by the operateTv action; null until the first tap.
     */
    var materialDialog: MaterialDialog? = null

    /**
     * Main-thread scope for the single read; cancelling it in onDestroy drops a pending result so
     * it is not handled after the screen is gone.
     */
    private val scope = MainScope()

    /**
     * Only type 1 touched the reader, so only then is reading stopped and the callback cleared,
     * leaving the shared reader without a reference to this activity.
     */
    override fun onDestroy() {
        if (type == 1) {
            if (IsOpenInventory) {
                stopInventory()
            }
            Reader.rrlib.SetCallBack(null)
        }
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Returning true makes the inflated menu visible; its two titles are set from string
     * resources.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_uhf, menu)
        menu.findItem(R.id.menuLeft)?.title = resources.getString(R.string.eliminate)
        menu.findItem(R.id.menuRight)?.title = resources.getString(R.string.batch_operation)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                // Clearing asks for confirmation only when there is something to clear; otherwise
                // a toast explains there is nothing.
                if (dataList.size > 0) {
                    MaterialDialog(this).show {
                        title(R.string.reminder)
                        message(text = resources.getString(R.string.clear_all_data_list))
                        positiveButton(text = resources.getString(R.string.submit)) {
                            // Clears the list in place and hides the count label and singleQuery.
                            dataList.clear()
                            inventoryAdapter.notifyDataSetChanged()
                            this@UHFCatalogueActivity.numberTv.visibility = View.GONE
                            this@UHFCatalogueActivity.singleQuery.visibility = View.GONE
                        }
                        negativeButton(R.string.cancel)
                    }
                } else {
                    showToast(resources.getString(R.string.no_equipment_number_cleared))
                }
            }

            // Returns false without opening the batch screen while reading runs.
            R.id.item_rtc -> {
                if (IsOpenInventory) {
                    showToast(resources.getString(R.string.please_end_inventory))
                    return false
                }
                val list = mutableListOf<String>()
                for (data in dataList) {
                    // EPCs are upper-cased before being passed as "epcList" to the batch screen.
                    list.add(data.epcId.toUpperCase())
                }
                if (list.size > 0) {
                    startActivity<UHFBatchRTCActivity>("epcList" to list)
                } else {
                    showToast(resources.getString(R.string.no_operable_label))

                }
            }

            // Same checks and list building as item_rtc, but opens UHFBatchSingleActivity.
            R.id.item_single -> {
                if (IsOpenInventory) {
                    showToast(resources.getString(R.string.please_end_inventory))
                    return false
                }
                val list = mutableListOf<String>()
                for (data in dataList) {
                    list.add(data.epcId.toUpperCase())
                }

                if (list.size > 0) {
                    startActivity<UHFBatchSingleActivity>("epcList" to list)
                } else {
                    showToast(resources.getString(R.string.no_operable_label))
                }
            }

            // Confirms first; the EPC list is built from dataList only after the positive button,
            // and an empty list shows a toast instead.
            R.id.item_stop_rtc -> {
                MaterialDialog(this).show {
                    title(R.string.reminder)
                    message(text = resources.getString(R.string.stop_measuring))
                    positiveButton(text = resources.getString(R.string.submit)) {
                        val list = mutableListOf<String>()
                        for (data in dataList) {
                            list.add(data.epcId.toUpperCase())
                        }
                        if (list.size > 0) {
                            startActivity<UHFBatchStopRTCActivity>("epcList" to list)
                        }else{
                            showToast(resources.getString(R.string.no_operable_label))
                        }
                    }
                    negativeButton(R.string.cancel)
                }
            }
        }
        // All handled branches fall through to the base class result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Empty: no dependency component is set up for this screen.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

}
