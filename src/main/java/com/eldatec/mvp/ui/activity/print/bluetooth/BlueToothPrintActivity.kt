/*
 * Shows the phone's bonded Bluetooth devices in two lists: devices named exactly "ZKS" and all
 * others. The user taps a row to open a PrinterInstance connection, then prints one of three
 * payloads taken from the intent extras. Connection results come back as messages to mHandler. The
 * handler sets isConnected and marks the chosen row connected (1) or failed (2). indexAdapter and
 * selectPosition are shared by the click listeners, cancelAdapterIndex and the handler, and
 * together they name the row to update. initData must run before any click or message, because the
 * adapters and dialog are lateinit.
 */
package com.eldatec.mvp.ui.activity.print.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.mht.print.sdk.PrinterInstance
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.model.entity.v2Value
import com.eldatec.mvp.model.print.ZKSAdapterModel
import com.eldatec.mvp.ui.adapter.OrdinaryBlueToothAdapter
import com.eldatec.mvp.ui.adapter.ZKSBlueToothAdapter
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.utils.LogUtil

class BlueToothPrintActivity : BaseActivity<IPresenter>() {

    lateinit var ordinaryAdapter: OrdinaryBlueToothAdapter
    lateinit var zksAdapter: ZKSBlueToothAdapter
    private var defaultBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Row index of the last tapped device in the list chosen by indexAdapter; -1 means no row has
     * been tapped yet.
     */
    private var selectPosition = -1
    /**
     * Which list selectPosition refers to: 0 before any tap, 1 for the ZKS list, 2 for the
     * ordinary list. cancelAdapterIndex and the handler treat every value other than 1 as the
     * ordinary list.
     */
    private var indexAdapter: Int = 0
    /**
     * Set by openPrinter and cleared when the connection is closed. A failed connect leaves it
     * non-null, so printing also checks isConnected.
     */
    private var mPrinter: PrinterInstance? = null

    /**
     * Becomes true only on the success message (101) and false only in the child-click disconnect.
     * Both list listeners refuse to start a second connection while it is true.
     */
    private var isConnected: Boolean = false

    private lateinit var dialog: MaterialDialog

    //打印类型：1:图表、2:测点表(预览)、3:测点表(快速)
    private var printType: Int = 1

    //测点表选中的类型 head -- setting列表
    private var spoTableHeaderItemList: MutableList<SpoTableHeaderItemData>? = null

    //图表参数
    private var list: MutableList<MutableList<String>>? = null

    private var headList: MutableList<String> = mutableListOf()
    private var contextList: MutableList<String> = mutableListOf()
    private var printTepAndHumList: MutableList<C100BBlueUpLoad>? = null

    //是否选择湿度
    private var humidityChecked: Boolean = false

    //header
    private var humitureData :MutableList<String>? = null

    //最大、最小值
    private var max: MutableList<v2Value>? = null
    private var min: MutableList<v2Value>? = null

    /**
     * Connects to a tapped ZKS row. It rejects the tap if the row is already marked connected (1)
     * or any connection is open. It then shows the blocking dialog, clears the previous row's
     * status and records this row as the selection.
     */
    private val onZKSAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        //连接设备
        val data = zksAdapter.data[position] as ZKSAdapterModel
        if (data.isConnectedStatus == 1) {
            showToast("当前设备已连接")
            return@OnItemClickListener
        }
        if (isConnected) {
            showToast("请先取消已配对的蓝牙")
            return@OnItemClickListener
        }
        if (!dialog.isShowing)
            dialog.show()

        // Resets the previously tapped row to status 0 before switching. Example: a failed connect
        // left ZKS row 3 at status 2. The user then taps ordinary row 0, so ZKS row 3 becomes 0,
        // and only then do indexAdapter=2 and selectPosition=0 take effect.
        if (selectPosition != -1 || indexAdapter != 0) {
            cancelAdapterIndex()
        }
        indexAdapter = 1
        selectPosition = position
        val device = defaultBluetoothAdapter.getRemoteDevice(data.address)
        // Only a bondState of 12 goes on to openPrinter; any other state only shows a toast.
        if (device.bondState != 12) {
            showToast("设备未配对，请配对后打印。")
        } else {
            openPrinter(this, device)
        }
    }
    /**
     * Same flow as the ZKS listener, but it reads from ordinaryAdapter and records indexAdapter=2.
     */
    private val onOrdinaryAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        //连接设备
        val data = ordinaryAdapter.data[position] as ZKSAdapterModel
        if (data.isConnectedStatus == 1) {
            showToast("当前设备已连接")
            return@OnItemClickListener
        }
        if (isConnected) {
            showToast("请先取消已配对的蓝牙")
            return@OnItemClickListener
        }
        if (!dialog.isShowing)
            dialog.show()

        if (selectPosition != -1 || indexAdapter != 0) {
            cancelAdapterIndex()
        }
        indexAdapter = 2
        selectPosition = position
        val device = defaultBluetoothAdapter.getRemoteDevice(data.address)
        if (device.bondState != 12) {
            showToast("设备未配对，请配对后打印。")
        } else {
            openPrinter(this, device)
        }
    }

    /**
     * Shared by both lists: a child-view tap closes whatever connection is open, whichever row's
     * child was tapped. cancelAdapterIndex then sets the recorded row back to status 0.
     * selectPosition is kept, so the next row tap resets that row again.
     */
    private val onAdapterItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (isConnected) {
            mPrinter?.closeConnection()
            mPrinter = null
            isConnected = false
            cancelAdapterIndex()
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_blue_tooth_print

    override fun initData(savedInstanceState: Bundle?) {


        //title
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbar.title = ""
        toolbarTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // Closes an open printer connection before leaving, so the socket does not outlive the
        // screen.
        toolbar.setNavigationOnClickListener {
            //点击返回关闭蓝牙连接
            if (isConnected) {
                mPrinter?.closeConnection()
                mPrinter = null
            }
            finish()
        }

        //获取传值
        intent.extras?.let {
            //printType
            printType = it.getInt("printType")
            when (printType) {
                // Chart print. The non-null cast of "list" throws if the caller omits that extra.
                1 -> {
                    //设置参数
                    @Suppress("UNCHECKED_CAST")
                    spoTableHeaderItemList = it.getSerializable("head") as MutableList<SpoTableHeaderItemData>?
                    list = it.get("list") as MutableList<MutableList<String>>
                }
                // Preview point-table print. Every extra is read as nullable and passed to
                // PrintUtils unchanged.
                2 -> {
                    //设置参数
                    @Suppress("UNCHECKED_CAST")
                    spoTableHeaderItemList = it.getSerializable("head") as MutableList<SpoTableHeaderItemData>?
                    humitureData = it.getStringArrayList("humitureData")

                    @Suppress("UNCHECKED_CAST")
                    max = it.getSerializable("max") as MutableList<v2Value>?
                    @Suppress("UNCHECKED_CAST")
                    min = it.getSerializable("min") as MutableList<v2Value>?
                }
                // Quick C100B print. The lists are cast to non-null, so the caller must supply
                // "headList" and "contextList".
                3 -> {
                    //设置参数
                    headList = it.getStringArrayList("headList") as MutableList<String>
                    contextList = it.getStringArrayList("contextList") as MutableList<String>
                    humidityChecked = it.getBoolean("humidityChecked")

                    @Suppress("UNCHECKED_CAST") printTepAndHumList = it.getSerializable("printTepAndHumList") as MutableList<C100BBlueUpLoad>?
                }
                else -> {
                }
            }
        }


        //zks
        zksAdapter = ZKSBlueToothAdapter(this, mutableListOf())
        zksAdapter.setOnItemClickListener(onZKSAdapterItemClickListener)
        zksAdapter.setOnItemChildClickListener(onAdapterItemChildClickListener)
        findViewById<RecyclerView>(R.id.zksRV).apply {
            layoutManager = LinearLayoutManager(this@BlueToothPrintActivity)
            adapter=zksAdapter
            addItemDecoration(DividerItemDecoration(this@BlueToothPrintActivity, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))
        }
        
        //普通设备
        ordinaryAdapter = OrdinaryBlueToothAdapter(this, mutableListOf())
        ordinaryAdapter.setOnItemClickListener(onOrdinaryAdapterItemClickListener)
        ordinaryAdapter.setOnItemChildClickListener(onAdapterItemChildClickListener)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@BlueToothPrintActivity)
            adapter=ordinaryAdapter
            addItemDecoration(DividerItemDecoration(this@BlueToothPrintActivity, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))
        }
        
        //dialog
        dialog = MaterialDialog(this)
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_print, null, false))
        dialog.cancelable(false)

        //查询配对成功的蓝牙设备
        val devices = defaultBluetoothAdapter.bondedDevices
        // Bonded devices with a null name are skipped. Before a model is added, the duplicate
        // check compares a model built from the address alone, so it depends on ZKSAdapterModel's
        // equality. The name is set only afterwards.
        if (devices.size > 0) {
            for (device in devices) {
                if (device.name != null) {
                    if (device.name == "ZKS") {
                        val zksAdapterModel = ZKSAdapterModel(device.address)
                        if (!zksAdapter.data.contains(zksAdapterModel)) {
                            zksAdapterModel.name = device.name
                            zksAdapter.addData(zksAdapterModel)
                        }
                    } else {
                        val zksAdapterModel = ZKSAdapterModel(device.address)
                        if (!ordinaryAdapter.data.contains(zksAdapterModel)) {
                            zksAdapterModel.name = device.name
                            ordinaryAdapter.addData(zksAdapterModel)
                        }
                    }
                }
            }
        }
    }

    //重置选中项的连接状态
    private fun cancelAdapterIndex() {
        // Any indexAdapter other than 1, including 0, selects the ordinary list. The index must
        // still be valid in that list's data.
        if (indexAdapter == 1) {
            val zksAdapterModel = zksAdapter.data[selectPosition] as ZKSAdapterModel
            zksAdapterModel.isConnectedStatus = 0
            zksAdapter.notifyItemChanged(selectPosition)
        } else {
            val data = ordinaryAdapter.data[selectPosition] as ZKSAdapterModel
            data.isConnectedStatus = 0
            ordinaryAdapter.notifyItemChanged(selectPosition)
        }
    }

    /**
     * A new PrinterInstance is created on every connect attempt and is given mHandler, so its
     * connection results arrive as the messages handled below.
     */
    private fun openPrinter(mContext: Context, mDevice: BluetoothDevice) {
        LogUtil.e("openPrinter------------------")
        mPrinter = PrinterInstance(mContext, mDevice, mHandler)
        mPrinter!!.openConnection()
    }

    /**
     * Bound to the main looper, so adapter updates and dialog calls run on the UI thread.
     * super.dispatchMessage runs first, so any message callback or handleMessage executes before
     * the code switch.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            when (msg.what) {
                //连接成功
                101 -> {
                    LogUtil.e("PrinterConstants.Connect.SUCCESS------------------")
                    if (dialog.isShowing) dialog.dismiss()
                    isConnected = true
                    //更新状态
                    if (indexAdapter == 1) {
                        if (selectPosition != -1) {
                            val data = zksAdapter.data[selectPosition] as ZKSAdapterModel
                            data.isConnectedStatus = 1
                            zksAdapter.notifyItemChanged(selectPosition)
                        }
                    } else {
                        if (selectPosition != -1) {
                            val data = ordinaryAdapter.data[selectPosition] as ZKSAdapterModel
                            data.isConnectedStatus = 1
                            ordinaryAdapter.notifyItemChanged(selectPosition)
                        }
                    }
                }
                //连接失败
                102 -> {
                    LogUtil.e("PrinterConstants.Connect.FAILED------------------")
                    if (dialog.isShowing) dialog.dismiss()
                    //更新状态
                    if (indexAdapter == 1) {
                        if (selectPosition != -1) {
                            val data = zksAdapter.data[selectPosition] as ZKSAdapterModel
                            data.isConnectedStatus = 2
                            zksAdapter.notifyItemChanged(selectPosition)
                        }
                    } else {
                        if (selectPosition != -1) {
                            val data = ordinaryAdapter.data[selectPosition] as ZKSAdapterModel
                            data.isConnectedStatus = 2
                            ordinaryAdapter.notifyItemChanged(selectPosition)
                        }
                    }
                }
                //连接关闭
                103 -> {
                    LogUtil.e("PrinterConstants.Connect.CLOSED------------------")
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reuses a shared toolbar menu: it hides the left item and relabels the right one as the print
     * action.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_equip, menu)
        //删除左边menu
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setTitle("打印").isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                //打印
                LogUtil.e("isConnected------------------$isConnected")
                LogUtil.e("mPrinter------------------${mPrinter != null}")

                // Printing needs both a success message (isConnected) and a live PrinterInstance;
                // otherwise a toast is shown. The printType chosen in initData selects which
                // PrintUtils method runs and which extras it receives.
                when (isConnected && mPrinter != null) {
                    true -> {
                        when (printType) {
                            1 -> {
                                //图表
                                val printUtils = PrintUtils(this)
                                printUtils.printSinglePreview(mPrinter!!, spoTableHeaderItemList, list)
                            }
                            2 -> {
                                //测点表(预览)
                                val printUtils = PrintUtils(this)
                                printUtils.printAssetsPreview11(mPrinter!!, spoTableHeaderItemList, humitureData, max, min)
                            }
                            3 -> {
                                val printUtils = PrintUtils(this)
                                // The !! throws if the caller sent type 3 without
                                // "printTepAndHumList".
                                printUtils.c100bPrint(mPrinter!!, headList, contextList, humidityChecked, printTepAndHumList!!)
                            }
                            else -> {
                            }
                        }
                    }
                    else -> showToast("连接异常,无法打印数据.")
                }
            }
            else -> {
            }
        }
        // The superclass result is returned for every item, including after printing.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Left empty, so nothing is injected for this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    //点击返回关闭蓝牙连接
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (isConnected) {
                    mPrinter?.closeConnection()
                    mPrinter = null
                }
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
