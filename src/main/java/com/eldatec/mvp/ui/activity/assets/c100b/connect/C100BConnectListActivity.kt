/*
 * Scans for nearby BLE devices that advertise a configured service UUID, turns their manufacturer
 * data into list entries, and lets the user mark an entry as connected and open its operate
 * screen. initData wires the toolbar buttons, requests runtime permissions, builds the adapter
 * over mScanResult, installs the scan filter and then starts a low-latency scan. mScanCallback
 * appends new entries or refreshes existing ones, matched by MAC address. Both list click handlers
 * stop scanning first and record clickPosition, which the C100BConnectEvent subscriber later uses
 * to clear that entry's connected flag.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.connect

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.view.KeyEvent

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.permissionx.guolindev.PermissionX
import com.eldatec.R
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.app.event.C100BConnectEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.mvp.ui.adapter.assets.blue.C100BScanAdapter
import com.eldatec.utils.Analysis
import com.eldatec.utils.AppSetting
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.CheckUtils

import kotlinx.android.synthetic.main.activity_c100b_connect_list.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * C100BConnectListActivity
 *
 * C100B 连接扫描列表
 *
 */
class C100BConnectListActivity : BaseActivity<IPresenter?>() {
    /**
     * Shares mScanResult as its data list, so mAdapter.data[position] and mScanResult hold the
     * same entries.
     */
    lateinit var mAdapter : C100BScanAdapter
    /**
     * True between a startScan and the matching stopScan; the right toolbar button and the key
     * handler pass its negation to toggle scanning.
     */
    private var mScaning = false//用于控制点击扫描按钮
    /**
     * Taken from blueAdapter in initData and used for both startScan and stopScan with the same
     * callback object.
     */
    lateinit var mBluetoothLeScanner : BluetoothLeScanner
    private var bluetoothManager : BluetoothManager ?= null
    private var blueAdapter : BluetoothAdapter ?= null
    /**
     * Index of the last tapped row; entries are only appended or replaced in place, so the index
     * keeps pointing at the same device later.
     */
    private var clickPosition = 0 // 记录点击的下标
    /**扫描结果列表*/
    private val mScanResult = ArrayList<C100BScanConnectEntity>()
    /**
     * Filled once by filterScanDevice with a single service UUID filter before the first scan
     * starts.
     */
    private val mScanFilter = arrayListOf<ScanFilter>()
    /**
     * Left empty because this screen injects nothing through the app component.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }


    /**
     * The base activity inflates the layout id returned here.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_c100b_connect_list
    }


    /**
     * Runs the setup in a fixed order: buttons, Bluetooth handles, permission request, adapter,
     * scan filter, and finally the first scan.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // Stops an active scan before closing so the scan callback is not left registered after
        // the activity finishes.
        leftIv.setOnClickListener {
            if (mScaning == true){
                scanBleDevice(!mScaning)
            }
            finish()
        }

        // Toggles scanning: stops it when running, starts it otherwise, and the label of this
        // button follows in scanBleDevice.
        rightTv.setOnClickListener {
            scanBleDevice(!mScaning)
        }
        // 获取 BluetoothManager 实例
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        // 获取 BluetoothAdapter 实例
        blueAdapter = bluetoothManager!!.adapter
        // On Android 12 (API 31) and above the Bluetooth scan and connect permissions are
        // requested along with location; older versions request location only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//12一下无需添加
            //权限请求
            PermissionX.init(this)
                    .permissions(
                        android.Manifest.permission.BLUETOOTH_CONNECT,
                        android.Manifest.permission.BLUETOOTH_SCAN,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    .onExplainRequestReason { scope, deniedList ->
                        val message =
                            "Lumen Monitor 需要获取蓝牙和定位权限获取周围设备信息"
                        // Shown when the user has denied some permissions once, giving a reason
                        // before asking again.
                        scope.showRequestReasonDialog(deniedList, message, "确认", "取消")
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val message = "您需要在设置中手动开启必要的权限"
                        // Shown when permissions are permanently denied, sending the user to
                        // system settings.
                        scope.showForwardToSettingsDialog(
                            deniedList,
                            message,
                            "确认",
                            "取消"
                        )
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (!allGranted) {
                            // Denial only shows a toast; setup continues and scanning still starts
                            // below.
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
        }
        else{
            //权限请求
            PermissionX.init(this)
                    .permissions( android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                    .onExplainRequestReason { scope, deniedList ->
                        val message =
                            "Lumen Monitor 需要获取蓝牙和定位权限获取周围设备信息"
                        scope.showRequestReasonDialog(deniedList, message, "确认", "取消")
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val message = "您需要在设置中手动开启必要的权限"
                        scope.showForwardToSettingsDialog(
                            deniedList,
                            message,
                            "确认",
                            "取消"
                        )
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (!allGranted) {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
        }

        // Needs blueAdapter to be non-null; the adapter comes from the system BluetoothManager
        // fetched above.
        mBluetoothLeScanner = blueAdapter!!.bluetoothLeScanner
        mAdapter = C100BScanAdapter(this, mScanResult)
        mAdapter.setOnItemClickListener(onAdapterItemClickListener)
        mAdapter.setOnItemChildClickListener(onAdapterItemChildClickListener)
        mAdapter.let {
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = it
        }


        // Must run before the first startScan, otherwise the scan would start with an empty filter
        // list.
        filterScanDevice()//过滤对应的设备
        //程序启动就是开始扫描
        scanBleDevice(true)
    }
    /**
     * 开始,停止扫描设备
     */
    private fun scanBleDevice(enable:Boolean){
        // Starting sets mScaning and the label to stop; stopping clears it and sets the label to
        // start.
        if (enable){
            mScaning = true
            if (blueAdapter != null) {
                val settings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)//搜设备前，可以根据需要的蓝牙设备类型设置mScanFilter
                    .build()
                // Only advertisements matching mScanFilter are delivered, to mScanCallback.
                mBluetoothLeScanner.startScan(mScanFilter,settings, mScanCallback)
            }
            rightTv.text = "停止扫描"
        }else{
            mScaning = false
            if (blueAdapter != null)
            {
                // Uses the same callback instance that startScan registered, which is how the
                // scanner identifies the scan to stop.
                mBluetoothLeScanner.stopScan(mScanCallback)
            }
            rightTv.text = "开始扫描"
        }
    }

    /**
     * 筛选出对应的设备
     */
    private fun filterScanDevice(){
        // Matches devices whose advertisement carries AppSetting.serviceUuid as a service UUID.
        val builder = ScanFilter.Builder().setServiceUuid(ParcelUuid(AppSetting.serviceUuid)).build()
        mScanFilter.add(builder)
    }
    /**
     * 条目的点击事件
     */
    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            if (mAdapter.data.size != 0) {
                // Scanning is stopped before the row is read, so list updates from the callback no
                // longer run during navigation.
                scanBleDevice(false)
                val entity =
                    mAdapter.data[position]
                clickPosition = position
                LogUtil.e("我是重复连接的,点击的position~~~~~~~~~~~~~~~~~~~:$clickPosition")
                if (!mScaning) { //如果暂停扫描才可切换到设备操作页面
                    // Only rows whose isConnected flag is set open C100BOperateActivity; the row
                    // is passed under the key "entity".
                    if (entity.isConnected)
                    {//如果设备是连接状态，才可以操作对应的设备
                        startActivity<C100BOperateActivity>("entity" to entity)
                    }else{
                        showToast("'"+entity.deviceId + "'设备未连接")
                    }
                }else{
                    showToast("请先暂停扫描")
                }
            }
        }
    /**
     * 条目`连接`的点击事件
     */
    private val onAdapterItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
            if (mAdapter.data.size != 0) {
                // Same order as the row click: stop scanning, remember the position, then act on
                // the entry.
                scanBleDevice(false)
                val entity =
                    mAdapter.data[position]
                clickPosition = position
                LogUtil.e("点击的position~~~~~~~~~~~~~~~~~~~:${clickPosition} --------------------$entity")
                if (!mScaning) { //如果暂停扫描才可连接
                    // Connecting here is only the entity flag: an unconnected row is marked
                    // connected, redrawn and opened in C100BOperateActivity; a connected row is
                    // just marked unconnected and redrawn.
                    if (!entity.isConnected) {
                        entity.isConnected = true
                        mAdapter.notifyItemChanged(position)
                        startActivity<C100BOperateActivity>("entity" to entity)
                    } else {
                        entity.isConnected = false
                        mAdapter.notifyItemChanged(position)
                    }
                }else{
                    showToast("请先暂停扫描")
                }
            }
        }

    /**
     * 扫描回调，接收扫描到的设备
     */
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        // Parses each advertisement into a C100BScanConnectEntity, then either appends it or
        // refreshes the existing row with the same MAC address.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            //result含有返回值，有含有该被搜索设备的信息
            LogUtil.e("onScanResult~~~~~~~~~~~$result")

            if (result != null) {
                // Rows are deduplicated by MAC address, so repeated advertisements from one device
                // update a single row.
                val dev = mScanResult.firstOrNull { it.deviceMac == result.device.address }
                var newDevice: C100BScanConnectEntity? = null
                val scanRecord = result.scanRecord
                if (scanRecord != null) {
                    val manufacturer = scanRecord.manufacturerSpecificData
                    val size = manufacturer.size()
                    // Walks every manufacturer key in the record; the loop ends at the first
                    // accepted key, either after parsing or on a short payload.
                    for (i in 0 until size){
                        val key = manufacturer.keyAt(i)//获取key值
                        val value = manufacturer.valueAt(i) as ByteArray//获取value值
                        LogUtil.e("byte2hex~~~~~~~~~~~"+ CheckUtils.byte2hex(value))
                        // Only these four manufacturer keys are parsed; any other key is skipped
                        // and newDevice stays null.
                        when (key) {
                            18499,
                            19011,
                            19290,
                                //后续添加设备加在这
                            19546 -> {
                                val hex = CheckUtils.byte2hex(value)
                                LogUtil.e("byte2hex~~~~~~~~~~~$hex")
                                // Formats the key as uppercase hex and swaps the two byte pairs,
                                // e.g. 0x1234 gives "1234" and then "3412"; a key with a different
                                // digit count is kept as formatted.
                                var name = String.format("%02X", key)
                                //转成蓝牙name
                                if (name.length == 4){
                                    val content1 = name.substring(2, 4)
                                    val content2 = name.substring(0, 2)
                                    name = content1+content2
                                }
                                // Payloads under 20 hex characters leave the loop with newDevice
                                // null, so no row is added or updated for this result.
                                if (hex.length < 20) {
                                    break
                                }
                                // Characters 12 to 20 of the hex string form the device id.
                                var deviceId = hex.substring(12, 20)
                                // With at least 40 characters the row gets readings: value from
                                // characters 32 to 36 divided by 10, e.g. 253 gives "25.3", plus a
                                // time and a second reading.
                                if (hex.length >= 40){
                                    val deviceTem = hex.substring(32, 36)
                                    val pep = Analysis.hexStringToInt(deviceTem) / 10.0
                                    val tepResult = pep.toString()
                                    // Characters 36 to 40 are read as an unsigned 16-bit number
                                    // here; the first two of them select how it is shown below.
                                    val deviceIsTep = hex.substring(36, 40).toString().toInt(16 )
                                    //时间
                                    val year =  hex.substring(20, 22)
                                    val day = hex.substring(22, 24)
                                    val month =  hex.substring(24, 26)
                                    val min = hex.substring(26, 28)
                                    val second = hex.substring(28, 30)
                                    val mill = hex.substring(30, 32)
                                    // A numeric two-digit year gets 2000 added, e.g. "24" becomes
                                    // "2024"; a non-numeric slice is kept as it is.
                                    val yearText = year.toIntOrNull()?.let { (it + 2000).toString() } ?: year
                                    // Joins the six two-character slices from characters 20 to 32
                                    // in their stored order, e.g. "2024-05-17 10:30:00".
                                    val time = yearText +"-"+ day +"-"+ month +" "+ min +":"+ second+":"+ mill
                                    var juShen = ""
                                    // Selector 1 gives the fixed text "01_xx", 0 shows the
                                    // unsigned value, and any other selector shows it as signed
                                    // 16-bit, e.g. "FF9C" gives -100 instead of 65436.
                                    juShen = when(hex.substring(36, 38).toInt(16)){
                                        1-> "01_xx"
                                        0->{
                                            deviceIsTep.toString()
                                        }
                                        2->{
                                            deviceIsTep.toShort().toString()
                                        }
                                        else -> {
                                            deviceIsTep.toShort().toString()
                                        }
                                    }
                                    // Full payloads pass true as the last constructor argument,
                                    // while short payloads at the else branch pass false.
                                    newDevice = C100BScanConnectEntity(result.device!!.name, deviceId, result.device.address, name, true)
                                    newDevice.deviceHum = juShen
                                    newDevice.deviceTep = tepResult
                                    newDevice.deviceNewTime = time
                                    //电量
                                    if (hex.length == 48){
                                        val hexElectricity = hex.substring(40, 44).toInt(16).toShort()
                                        LogUtil.e("电压截取的字符串~~~~~~~~~~~${hex.substring(40, 44)}-----转化后的数据----$hexElectricity")
                                        val hexInterval = hex.substring(44, 48).toInt(16).toShort()
                                        LogUtil.e("间隔截取的字符串~~~~~~~~~~~${hex.substring(44, 48)}-----转化后的数据----$hexInterval")
                                        newDevice.batteryVoltage = hexElectricity.toInt()
                                        newDevice.intervalTime = hexInterval.toInt()
                                    }
                                }else{
                                    newDevice = C100BScanConnectEntity(result.device.name, deviceId, result.device.address, name, false)
                                }
                                break
                            }
                        }
                    }
                }
                // A new MAC with a parsed entry is appended; a new MAC without one is ignored.
                if (dev == null){
                    if (newDevice != null){
                        mScanResult.add(newDevice)
                        mAdapter.notifyDataSetChanged()
                    }
                }else{
                    // For a known MAC the existing entry object is updated and put back at the
                    // same index, so isConnected, clickPosition and the row position stay valid.
                    val index = mScanResult.indexOf(dev)
                    if (newDevice!=null){
                        // Battery voltage and interval are not copied here, so an existing row
                        // keeps the values it was created with.
                        dev.hasDeviceDetail = newDevice.hasDeviceDetail
                        dev.deviceHum = newDevice.deviceHum
                        dev.deviceTep = newDevice.deviceTep
                        dev.deviceNewTime = newDevice.deviceNewTime
                        dev.deviceId = newDevice.deviceId
                        mScanResult.removeAt(index)
                        mScanResult.add(index, dev)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }


    /**
     * Any BlueDFUEvent closes this screen.
     */
    @Subscribe
    fun settingEvent(event: BlueDFUEvent) {
        finish()
    }

    /**
     * Clears the connected flag of the row at clickPosition and redraws it, which makes that row
     * need a new connect tap.
     */
    @Subscribe
    fun settingEvent(event: C100BConnectEvent) {
        val entity =
            mAdapter.data[clickPosition]
        LogUtil.e("点击的position~~~~~~~~~~~~~~~~~~~:${clickPosition} ------------------C100BConnectEvent   ")
        entity.isConnected = false
        mAdapter.notifyItemChanged(clickPosition)
    }

    /**
     * 按键时停止扫描并关闭页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key press, not only back, stops an active scan and then closes the screen; returning
        // false reports that the key was not consumed.
        if (mScaning==true){
            scanBleDevice(!mScaning)
        }
        finish()
        return false
    }


}
