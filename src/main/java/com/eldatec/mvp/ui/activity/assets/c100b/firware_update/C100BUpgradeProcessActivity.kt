/*
 * Drives a Bluetooth LE firmware update of the device whose MAC address arrives in the intent,
 * using an event-bus command sequence, a filtered scan, a GATT connection and chunked
 * characteristic writes. First it posts commands that put the device into update mode, then scans
 * for that address and connects once the advertised name contains "OTA". After that it negotiates
 * an MTU, finds the update service, writes a start command and streams the firmware file; each
 * chunk is started from the write callback of the previous one. The fields pack, mtuDivisible, MTU
 * and otafile carry transfer state between those callbacks, and a main-looper Handler orders the
 * delayed steps. At the end it writes an end command, reports through the presenter when a result
 * id was received, and closes the connection and the activity.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.firware_update

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.C100BUpgradeEquipMsgEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsUpgradeProcessComponent
import com.eldatec.di.module.assets.c100b.AssetsUpgradeProcessModule
import com.eldatec.mvp.contract.assets.c100b.AssetsUpgradeProcessContract
import com.eldatec.mvp.presenter.assets.c100b.AssetsUpgradeProcessPresenter
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.ble.CheckUtils

import io.reactivex.Observable

import java.io.File
import java.io.FileInputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the View of AssetsUpgradeProcessContract; the injected presenter is used only in
 * upgradeResult, and every result callback from it is empty.
 */
class C100BUpgradeProcessActivity : BaseActivity<AssetsUpgradeProcessPresenter>(), AssetsUpgradeProcessContract.View {
    private var blueAdapter: BluetoothAdapter? = null

    /**
     * Assigned in initData from the adapter; onDestroy calls stopScanMacAddress on it, so initData
     * must have run before the activity is destroyed.
     */
    lateinit var mBluetoothLeScanner: BluetoothLeScanner
    private var appPath: String? = null
    private var deviceMac: String? = null
    /**
     * Every delayed step (scan start, init, upload, chunk writes, end, exit) is posted here, so
     * onDestroy can cancel them all at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    //重连次数
    private var reConnectionNum = 0
    /**
     * Upper bound on retries after status 133; reConnectionNum is reset only when the retries run
     * out.
     */
    private val maxConnectionNum = 3
    private var otafile: ByteArray? = null
    private var bluetoothManager: BluetoothManager? = null
    private var mBluetoothGatt: BluetoothGatt? = null
    private var mBluetoothDevice: BluetoothDevice? = null
    /**
     * Starts as the value requested in setMtu and is overwritten with the negotiated value when
     * onMtuChanged reports success; otaWriteDataReliable derives the chunk size from it.
     */
    private var MTU = 247

    /**
     * Each scanMacAddress call appends one address filter to this list.
     */
    private val mScanFilter: MutableList<ScanFilter> = ArrayList()
    /**
     * Chunk size in bytes, recomputed from MTU when pack is 0; the default 244 is what MTU 247
     * yields.
     */
    private var mtuDivisible = 244
    lateinit var file: File
    /**
     * Offset into otafile of the next chunk; it starts at 0 and grows by mtuDivisible after each
     * successful data write.
     */
    private var pack = 0


    /**
     * Registered by scanMacAddress and unregistered by stopScanMacAddress, which runs both on a
     * match and in onDestroy.
     */
    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            // The filter already limits results to deviceMac, but the advertised name must also
            // contain "OTA" before the scan stops and a connection is made. A result whose name
            // is not known yet is skipped.
            if (result != null && result.device.address == deviceMac) {
                val deviceMsg = result.device.name
                if (deviceMsg != null && deviceMsg.contains("OTA")) {
                    stopScanMacAddress()
                    // deviceMac is non-null here because the result address was just compared with
                    // it.
                    connectOTAService(deviceMac!!)
                }

            }

        }
    }


    /**
     * GATT callbacks arrive off the main thread, so UI changes go through showView or
     * runOnUiThread. The chain runs connected, then MTU request, then service discovery, then
     * timed control write and upload, then one write callback per chunk.
     */
    private val mGattCallback = object : BluetoothGattCallback() {
        // 连接状态改变时回调
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            LogUtil.e("C100BUpgradeProcessActivity------------------onConnectionStateChange~~~~~~~status:~~~$status---------newState:~~~$newState")
            // Status 0 is success. 133 triggers up to maxConnectionNum reconnect attempts through
            // gatt.connect() before giving up and closing the activity. Status 8, or status 0 with
            // a disconnected state, closes the connection and the activity.
            when (status) {
                0 -> {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Step 3 ticks the connect row and step 4 shows the find-services row.
                        showView(3)
                        LogUtil.e("C100BUpgradeProcessActivity---------------发现服务~~~~ STATE_CONNECTED~~~~~~~~~~~")
                        showView(4)
                        // Stores the connected instance, which every later write and disconnect
                        // uses.
                        mBluetoothGatt = gatt
                        // Discovery is not started here; onMtuChanged starts it after the MTU
                        // answer, so the chunk size is known before any write.
                        setMtu()
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        disConnectDevice(gatt)
                    }
                }
                8 -> {
                    LogUtil.e("异常车是可见的VB的说不出主线程中 ~~~~~~~~~~~")
                    disConnectDevice(gatt)
                }
                133 -> {
                    if (reConnectionNum < maxConnectionNum) {
                        ++reConnectionNum
                        gatt?.connect()
                    } else {
                        gatt?.disconnect()
                        gatt?.close()
                        reConnectionNum = 0
                        showToast("连接失败")
                        finish()
                    }
                }

            }
        }

        // 当请求MTU后回调的函数
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onMtuChanged~~~~~~~~~~~~,当前的mtu=$mtu")
            // On failure MTU keeps the requested value, and discovery starts whatever the status.
            if (status == BluetoothGatt.GATT_SUCCESS) MTU = mtu
            gatt?.discoverServices()
        }

        // 服务发现时回调
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onServicesDiscovered~~~~~~~~~~~~")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (gatt != null) {
                    val service = gatt.getService(AppSetting.OTA_Server)
                    if (service != null) {
                        showView(5)
                        val otaDataCharacteristic = service.getCharacteristic(AppSetting.OTA_Data)
                        showView(6)
                        if (otaDataCharacteristic != null) {
                            LogUtil.e("C100BUpgradeProcessActivity-----------------otaDataCharacteri  特征不为空~~~~~~~~~~~~~~~~~~~")
                            showView(7)
                            // Removing before posting keeps a repeated discovery from queueing
                            // duplicates. init immediately calls begin, which writes the start
                            // command 200 ms later, so that write lands at about 400 ms, before
                            // the upload at 500 ms.
                            handler.removeCallbacks(deviceInitialStatus)
                            handler.postDelayed(deviceInitialStatus, 200)
                            handler.removeCallbacks(upLoadOTAFile)
                            handler.postDelayed(upLoadOTAFile, 500)
                        } else {
                            LogUtil.e("C100BUpgradeProcessActivity----------------otaDataCharacteri  特征dsvdsbhjdsjkdbsb为空~~~~~~~~~~~~~~~~~~~")
                        }
                    } else {
                        // A missing update service disconnects and finishes at once, without
                        // closing the GATT object here; onDestroy closes it.
                        mBluetoothGatt?.disconnect()
                        showToast("设备服务未发现")
                        finish()
                    }
                }

            } else {
                disConnectDevice(gatt)
            }
        }

        // 向设备写数据时，数据返回的回调函数
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
            LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onCharacteristicWrite~~~~~~~~~~~~" + status + "----------------" + CheckUtils.byte2hex(characteristic.value) + "-----------------" + characteristic.uuid)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onCharacteristicWrite~~~~~~~~~111111111111111111111")
                if (characteristic.uuid == AppSetting.OTA_Data) {
                    LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onCharacteristicWrite~~~~~~~~~222222222222")
                    // Example: a 1000-byte file with 244-byte chunks writes at offsets 0, 244,
                    // 488, 732 and 976; pack then becomes 1220, which is past index 999, so the
                    // end branch runs.
                    pack += mtuDivisible
                    if (pack <= otafile!!.size - 1) {
                        LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onCharacteristicWrite~~~~~~~~~22222222222222222")
                        otaWriteDataReliable()
                    } else if (pack > otafile!!.size - 1) {
                        LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~onCharacteristicWrite~~~~~~~~~33333333333333333333333333333")
                        // The end step posts its control write with a 500 ms delay just before
                        // this block is posted with the same delay, so the end command is written
                        // before step 11 and the result report.
                        dfuMode("end")
                        handler.postDelayed({
                            showView(11)
                            dfuMode("disconnect")
                        }, 500)
                    }
                }
            } else if (characteristic.uuid == AppSetting.OTA_Data) {
                runOnUiThread { showToast("固件传输失败") }
                disConnectDevice(gatt)
            }
        }
    }

    private val upLoadOTAFile = Runnable {
        dfuMode("upload")
    }

    private val deviceInitialStatus = Runnable {
        LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~发送00指令")
        dfuMode("init")
    }

    /**
     * Builds the commands to send, with the delete command first only when
     * C100BOperateActivity.isSupport() is true. intervalRange emits indexes 0 to size-1 after 1 ms
     * and then every 1000 ms, so two commands go out at about 1 ms and 1001 ms. Both are out
     * before the scan starts at 1500 ms in initData.
     */
    private fun sendCommandGetDeviceMsg() {
        val eventBusList = mutableListOf<BaseEvent>()
        if (C100BOperateActivity.isSupport()) {
            eventBusList.add(AssetsBlueSendDataEvent("DeleteAllData", "20"))
        }
        eventBusList.add(AssetsBlueSendDataEvent("DeviceDFUMode","4347"))
        Observable.intervalRange(
            0, eventBusList.size.toLong(), 1,
            1000, TimeUnit.MILLISECONDS
        )
            .subscribe {
                eventBusList[it.toInt()].post()
                LogUtil.e("it:" + it)
            }
    }


    /**
     * The filter is added even if the adapter is null, but the scan only starts when it is not;
     * default scan settings are used.
     */
    private fun scanMacAddress(deviceMac: String) {
        showView(2)
        val scanFilter = ScanFilter.Builder().setDeviceAddress(deviceMac).build()
        mScanFilter.add(scanFilter)
        if (blueAdapter != null) {
            val scanSettings = ScanSettings.Builder().build()
            mBluetoothLeScanner.startScan(mScanFilter, scanSettings, mScanCallback)

        }
    }

    private fun stopScanMacAddress() {
        mBluetoothLeScanner.stopScan(mScanCallback)
    }

    /**
     * autoConnect is false, so this is a direct connection attempt whose outcome arrives in
     * mGattCallback.onConnectionStateChange.
     */
    private fun connectOTAService(deviceMac: String) {
        mBluetoothDevice = blueAdapter?.getRemoteDevice(deviceMac)
        mBluetoothGatt = mBluetoothDevice!!.connectGatt(this, false, mGattCallback)

    }

    private fun setMtu() {
        mBluetoothGatt?.requestMtu(MTU)
    }

    /**
     * Synchronized because it is entered both from main-looper runnables and from the GATT
     * callback thread ("end"). The "init" step leads to "begin" (start command after 200 ms),
     * "upload" reads the file and sends the first chunk, "end" sends the end command after 500 ms,
     * and "disconnect" reports and exits; any other step, including null, does nothing.
     */
    @Synchronized
    private fun dfuMode(step: String?) {
        when (step) {
            "upload" -> {
                LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~upload~~~~~~~~~~~~~~~~~")
                showView(8)
                val service = mBluetoothGatt?.getService(AppSetting.OTA_Server)
                if (service != null) {
                    //OTA_Data 写入固件数据
                    val otaDataCharacteristic = service.getCharacteristic(AppSetting.OTA_Data)
                    if (otaDataCharacteristic != null) {
                        // 1 is the platform's no-response write type, applied to every data chunk
                        // written later through this characteristic.
                        otaDataCharacteristic.writeType = 1
                        val file = File(appPath)
                        // The whole file is read into otafile before sending; the array is sized
                        // from available() and filled by a single read.
                        val fr = FileInputStream(file)
                        val bs = ByteArray(fr.available())
                        fr.read(bs)
                        fr.close()
                        otafile = bs

                        // pack is 0 on this first call, so otaWriteDataReliable fixes the chunk
                        // size before slicing; the write itself is posted back to the main looper.
                        Thread {
                            showView(9)
                            LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~固件程序在发送中~~~~~~~~~~~~~~~~~")
                            otaWriteDataReliable()
                        }.start()
                    }
                }
            }
            "end" -> {
                handler.postDelayed({
                    LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~end  ~~~~~~~~~~~~~~~~~")
                    writeOtaControl("03")

                    showView(10)
                }, 500)


            }
            "disconnect" -> {
                upgradeResult()

            }
            "init" -> {
                // init only forwards to begin, so both names lead to the same delayed start
                // command.
                dfuMode("begin")
            }
            "begin" -> {
                handler.postDelayed({
                    writeOtaControl("00")
                }, 200)

            }
        }
    }

    /**
     * Filled by the C100BUpgradeEquipMsgEvent subscriber; while it stays null, upgradeResult skips
     * the report and only exits.
     */
    private var resultId: String? = null
    /**
     * timestamp, username and apiMd5Key are set only in the init block, and only when the stored
     * login flag is true.
     */
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null


    //发送升级结果
    private fun upgradeResult() {
        LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~upgradeResult  ~~~~~~~~~~~~~~~~~")
        // The report relies on the user fields from the init block being set. It always sends
        // isSuccess "1" and mtu "244", whatever chunk size was actually used.
        if (resultId != null) {
            val map = HashMap<String, String>()
            map["isSuccess"] = "1"
            map["mtu"] = "244"
            mPresenter?.c100BUpgradeResultP(username!!, apiMd5Key!!, timestamp!!, resultId!!, map)
        }
        exit()
    }

    /**
     * Waits 1 s before disconnecting, closing and finishing, which gives the last control write
     * time to go out.
     */
    fun exit() {
        handler.postDelayed({
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            finish()
        }, 1000)
    }

    /**
     * Sends one chunk of the firmware per call, starting at pack. On the first call (pack == 0)
     * the chunk size is fixed as the largest value at or below MTU - 3 that is a multiple of 4.
     * For example, MTU 247 gives 244, which is already divisible by 4. onMtuChanged stores a
     * successfully negotiated MTU in the MTU field, so the size follows the negotiated value.
     */
    private fun otaWriteDataReliable() {
        LogUtil.e("C100BUpgradeProcessActivity~~~~~~~~~~~~~otaWriteDataReliable  ~~~~~~~~~~~~~~~~~")
        if (pack == 0) {
            var num = 0
            do {
                mtuDivisible = MTU - 3 - num
                num++
            } while (mtuDivisible % 4 != 0)
        }
        val oneKBdata: ByteArray
        val percent: Float
        var n = 0
        // This branch also covers an exact fit. Example: a 1001-byte file at pack 976 leaves 25
        // bytes, so the loop raises length to 26, 27 and then 28, and the last 3 bytes are 0xFF. A
        // 1000-byte file at the same offset gives 24 bytes and no padding.
        if (pack + mtuDivisible > otafile!!.size - 1) {
            // 最后一包按4字节对齐，不足部分补0xFF
            var length = otafile!!.size - pack
            var num = 0
            do {
                if (num > 0) length++
                num++
            } while (length % 4 != 0)
            oneKBdata = ByteArray(length)
            run {
                var i = pack
                while (i < oneKBdata.size + pack) {
                    if (otafile!!.size - 1 < i) {
                        oneKBdata[n++] = 255.toByte()
                    } else {
                        oneKBdata[n++] = otafile!![i]
                    }
                    ++i
                }
            }
            // Progress is the end offset of this chunk divided by size-1. Example: 1000 bytes at
            // pack 488 gives 732/999*100, about 73.
            percent = (pack + mtuDivisible).toFloat() / (otafile!!.size - 1) * 100
        } else {
            oneKBdata = ByteArray(mtuDivisible)
            var i = pack
            while (i < oneKBdata.size + pack) {
                oneKBdata[n++] = otafile!![i]
                ++i
            }
            percent = (pack + mtuDivisible).toFloat() / (otafile!!.size - 1) * 100
        }
        val finalData = oneKBdata
        val finalPercent = percent
        // The write is delayed 50 ms and runs on the main looper. The characteristic is fetched
        // again each time, so a null service or characteristic silently skips the write. When that
        // happens no onCharacteristicWrite follows, and the transfer stops. A write the stack
        // refuses (another operation still pending) ends the transfer as a failed write does.
        handler.postDelayed({
            val otaDateCharacteri = mBluetoothGatt?.getService(AppSetting.OTA_Server)?.getCharacteristic(AppSetting.OTA_Data)
            otaDateCharacteri?.value = finalData
            if (mBluetoothGatt?.writeCharacteristic(otaDateCharacteri) == false) {
                showToast("固件传输失败")
                disConnectDevice(mBluetoothGatt)
                return@postDelayed
            }
            // A higher connection priority is requested again after each accepted write, before
            // the write callback triggers the next chunk.
            mBluetoothGatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
        }, 50)
        handler.post {
            runOnUiThread {

                // When the percentage truncates to exactly 100, step 7 is shown instead of the
                // progress text being updated.
                if (finalPercent.toInt()==100){
                    pageViewVisible(7)
                }else{ findViewById<TextView>(R.id.firmwareProcessTv).text = "上传固件数据:(" + finalPercent.toInt() + "%)"}

            }
        }
    }


    /**
     * Turns the hex string into bytes with CheckUtils.hex2byte and writes it to the control
     * characteristic. The result is true whenever the characteristic exists, even if the write is
     * refused, and no caller reads it.
     */
    private fun writeOtaControl(ctrl: String): Boolean {
        if (mBluetoothGatt?.getService(AppSetting.OTA_Server) != null) {
            val otaControlCharacteri = mBluetoothGatt?.getService(AppSetting.OTA_Server)
                ?.getCharacteristic(AppSetting.OTA_Control)
            if (otaControlCharacteri != null) {
                val `val` = CheckUtils.hex2byte(ctrl)
                otaControlCharacteri.value = `val`
                mBluetoothGatt?.writeCharacteristic(otaControlCharacteri)
                return true
            }
        }
        return false
    }


    /**
     * Disconnects and closes at once, then finishes after 1 s. Setting newGatt to null clears only
     * the local copy; mBluetoothGatt keeps its reference, and onDestroy calls disconnect and close
     * on it again.
     */
    private fun disConnectDevice(bluetoothGatt: BluetoothGatt?) {
        var newGatt = bluetoothGatt
        newGatt?.disconnect()
        newGatt?.close()
        handler.postDelayed({
            newGatt = null
            finish()
        }, 1000)

    }

    /**
     * Can be called from GATT callback threads; the step is applied on the UI thread.
     */
    private fun showView(step: Int) {
        runOnUiThread { pageViewVisible(step) }
    }

    /**
     * Steps only reveal rows, except step 10, which hides the transfer row. For the paired steps,
     * the even step shows the row and the odd one (3, 5, 7) also sets its checked icon.
     */
    private fun pageViewVisible(step: Int) {
        when (step) {
            1 -> findViewById<LinearLayoutCompat>(R.id.dfuMode).visibility = View.VISIBLE
            //连接设备
            2, 3 -> {
                findViewById<LinearLayoutCompat>(R.id.connectDevice).visibility = View.VISIBLE
                if (step == 3) findViewById<ImageView>(R.id.connectDeviceIv).setImageResource(R.mipmap.checked)
            }
            //查找服务
            4, 5 -> {
                findViewById<LinearLayoutCompat>(R.id.findServices).visibility = View.VISIBLE
                if (step == 5) findViewById<ImageView>(R.id.findServiceIv).setImageResource(R.mipmap.checked)
            }
            //检查特征
            6, 7 -> {
                findViewById<LinearLayoutCompat>(R.id.checkCharacteristics).visibility = View.VISIBLE
                if (step == 7) findViewById<ImageView>(R.id.checkCharacteristicsIv).setImageResource(R.mipmap.checked)
            }
            //OTA Initialize
            8 -> findViewById<LinearLayoutCompat>(R.id.otaInitialize).visibility = View.VISIBLE
            //发送数据
            9 -> findViewById<LinearLayoutCompat>(R.id.firmwareTransfer).visibility = View.VISIBLE
            //发送完成
            10 -> {
                findViewById<LinearLayoutCompat>(R.id.firmwareTransfer).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.firmwareComplete).visibility = View.VISIBLE
            }
            //升级完成
            11 -> {
                findViewById<LinearLayoutCompat>(R.id.otaEnd).visibility = View.VISIBLE
                findViewById<TextView>(R.id.endTips).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the Dagger component with this activity as the view, which injects the presenter used
     * by upgradeResult.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsUpgradeProcessComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .assetsUpgradeProcessModule(AssetsUpgradeProcessModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_c100b_upgrade_process
    }

    /**
     * Order matters: the extras must supply deviceMac before the scan, and blueAdapter must exist
     * because it is dereferenced with !!. The device commands go out first, and the scan starts
     * 1500 ms later.
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.leftIv).setOnClickListener { finish() }
        intent.extras?.let {
            appPath = it.getString("appPath")
            deviceMac = it.getString("deviceMac")
        }

        //初始化一个蓝牙对象
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        blueAdapter = bluetoothManager!!.adapter
        mBluetoothLeScanner = blueAdapter!!.bluetoothLeScanner
        //发送获取设备信息的指令;
        sendCommandGetDeviceMsg()
        handler.postDelayed({
            LogUtil.e("C100BUpgradeProcessActivity ~~~~~~~~~~~~~")
            showView(1)
            scanMacAddress(deviceMac!!)
        }, 1500)
        LogUtil.e("开始调用时间 ~~~~~~~~~~~~~")
        // Runs once, 30 s after start, on the Timer's thread. If the transfer row is hidden
        // (before step 9 or after step 10) or progress still reads 0%, it shows the close button;
        // either way the task cancels itself.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (findViewById<LinearLayoutCompat>(R.id.firmwareTransfer).visibility == View.GONE || findViewById<TextView>(
                        R.id.firmwareProcessTv
                    ).text.toString() == "上传固件数据:(0%)"
                ) {

                    runOnUiThread {
                        findViewById<LinearLayoutCompat>(R.id.close).visibility = View.VISIBLE
                    }

                }
                cancel()
            }
        }, 30000)
    }

    /**
     * Runs when the activity object is constructed, before initData. It parses the stored user
     * JSON with Gson and signs the username, token and timestamp into apiMd5Key; timestamp is
     * assigned twice, and the second value is the one used.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().timestamp
            val info = Gson().fromJson(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            username = info.username
            val token = info.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }


    /**
     * The close button, revealed by the 30 s timer, simply finishes the activity.
     */
    @OnClick(R.id.close)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.close -> finish()
        }
    }


    /**
     * 蓝牙响应
     */
    @Subscribe
    fun settingEvent(assetsBlueResponseDataEvent: AssetsBlueResponseDataEvent) {
        // Responses are dispatched on their first two characters: "93" posts the delete command
        // again, "A0" is only logged, and "F1" posts the configure command when
        // C100BOperateActivity.isSupport() is true; any other tag is ignored.
        val response = assetsBlueResponseDataEvent.data
        val commandTag = response.take(2)
        LogUtil.e("AssetsUpgradeProcessActivity~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~$response")
        when (commandTag) {
            "93" -> {//删除flash区域的所有用户数据。
                AssetsBlueSendDataEvent("DeleteAllData", "20").post()
            }
            "A0" -> {
                LogUtil.e("所有数据已被删除掉，H啊哈哈  哈哈 ~~~~~~~~~~~~~~~~~~~~~~$response")
            }
            "F1" -> if (C100BOperateActivity.isSupport()) {
                LogUtil.e("我支持双击配置指令的进行")
                AssetsBlueSendDataEvent("Configure", "13").post()
            }

        }


    }

    @Subscribe
    fun settingEvent(c100BUpgradeEquipMsgEvent: C100BUpgradeEquipMsgEvent) {
        // A later event overwrites an earlier id; upgradeResult uses whichever id was stored last.
        resultId = c100BUpgradeEquipMsgEvent.id
        LogUtil.e("resultId--->" + resultId.toString())
    }

    /**
     * The presenter's result outcome is ignored; exit already finishes the activity regardless of
     * the response.
     */
    override fun c100BUpgradeResultSuccess(response: String) {

    }


    override fun c100BUpgradeResultFail(errorMsg: String) {

    }



    override fun c100BBUpgradeEquipMsgSuccess(response: String) {

    }

    override fun c100BBUpgradeEquipMsgFail(errorMsg: String) {

    }

    /**
     * super.onKeyDown is never called, so the base activity's key-down handling is skipped for
     * every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onDestroy() {
        // Clears every pending post, including queued chunk writes and the delayed exit, before
        // stopping the scan and releasing the GATT connection.
        handler.removeCallbacksAndMessages(null)
        stopScanMacAddress()
        mBluetoothGatt?.disconnect()
        mBluetoothGatt?.close()
        super.onDestroy()
    }

}
