/*
 * Drives a Bluetooth LE firmware transfer to one device and then reports the upgrade to the
 * server. initData reads the device address and firmware path from the launching intent and opens
 * a GATT connection. The callback chain then requests a larger MTU, discovers the OTA service,
 * writes a start command to the control characteristic, and streams the file through the data
 * characteristic, sending one chunk per write callback. The byte offset pack and the loaded image
 * otafile are shared by the upload step, the chunk writer and onCharacteristicWrite, which
 * advances pack and either sends the next chunk or writes the end command. GATT callbacks arrive
 * off the main thread, so view changes go through runOnUiThread and timed steps through a
 * main-looper Handler.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.repair_program

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.C100BRepairProgramEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsUpgradeProcessComponent
import com.eldatec.di.module.assets.c100b.AssetsUpgradeProcessModule
import com.eldatec.mvp.contract.assets.c100b.AssetsUpgradeProcessContract
import com.eldatec.mvp.presenter.assets.c100b.AssetsUpgradeProcessPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.ble.CheckUtils

import java.io.File
import java.io.FileInputStream

/**
 * C100B固件升级
 */
class C100BRepairProcessActivity : BaseActivity<AssetsUpgradeProcessPresenter>(), AssetsUpgradeProcessContract.View {
    /**
     * timestamp, username and apiMd5Key are filled by the init block only when the stored login
     * flag is true; c100BUpgradeEquipMsg dereferences all three with !!.
     */
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null

    /**
     * ======↓↓↓↓↓蓝牙传输id↓↓↓↓↓===========↓↓↓↓↓蓝牙传输id↓↓↓↓↓===========↓↓↓↓↓蓝牙传输id↓↓↓↓
     */
    private var MTU = 247       //请求的MTU大小
    /**
     * Bytes per data chunk; recomputed from MTU when the first chunk is built, and also used by
     * onCharacteristicWrite to advance pack.
     */
    private var mtuDivisible = 244
    /**
     * Upper bound on reconnect attempts after status 133; reConnectionNum counts them and is reset
     * to 0 when they run out.
     */
    private val maxConnectionNum: Int = 3
    private var reConnectionNum = 0
    private var c100BDeviceId: String? = null       //设备ID
    private var firmwareNewVersion: String? = null   //新固件版本号
    private var manufacturerCode: String? = null    //厂家码
    private var deviceMac: String? = null           //设备mac
    private var appPath: String? = null             //固件文件路径
    private var mBluetoothDevice: BluetoothDevice? = null
    private var bluetoothManager: BluetoothManager? = null
    private var blueAdapter: BluetoothAdapter? = null
    private var mBluetoothGatt: BluetoothGatt? = null
    /**
     * Main-looper handler for every delayed step; the back button clears all of its pending
     * callbacks before closing the connection.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Whole firmware image, read in one go by the upload step; it must be set before
     * otaWriteDataReliable runs.
     */
    private var otafile: ByteArray? = null
    /**
     * Byte offset into otafile of the chunk being written; it starts at 0, so the first call
     * computes the chunk size.
     */
    private var pack = 0
    lateinit var file: File


    /**
     * ======↑↑↑↑↑蓝牙传输id↑↑↑↑↑===========↑↑↑↑↑蓝牙传输id↑↑↑↑↑===========↑↑↑↑↑蓝牙传输id↑↑↑↑
     */


    init {
        // Runs while the activity is constructed, before onCreate, reading the login flag and the
        // stored user JSON from MMKV rather than from the intent.
        val login = MmkvKeyValueMgr.get("login", false) as Boolean
        if (login) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().timestamp
            // The key is derived from username, token and this timestamp, and the same timestamp
            // is passed alongside it in the report.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }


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

    override fun initData(savedInstanceState: Bundle?) {
        // The top-left image drops pending delayed steps first, so none of them fire on a closed
        // GATT after finish.
        findViewById<ImageView>(R.id.leftIv).setOnClickListener {
            handler.removeCallbacksAndMessages(null)
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            finish()
        }
        // appPath is the firmware file and deviceMac the address connected to; the other extras
        // only feed the upgrade report.
        intent.extras?.let {
            appPath = it.getString("appPath")
            deviceMac = it.getString("deviceMac")
            manufacturerCode = it.getString("manufacturerCode")
            c100BDeviceId = it.getString("c100BDeviceId")
            firmwareNewVersion = it.getString("firmwareVersion")
        }
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        blueAdapter = bluetoothManager!!.adapter
        // deviceMac must be present in the extras; this connection starts the whole chain.
        connectOTAService(deviceMac!!)
    }

    private fun connectOTAService(deviceMac: String) {
        mBluetoothDevice = blueAdapter?.getRemoteDevice(deviceMac)
        // With autoConnect false this is a direct connection attempt; all further progress happens
        // in mGattCallback.
        mBluetoothGatt = mBluetoothDevice!!.connectGatt(this, false, mGattCallback)
    }

    /**
     * gatt回调
     */
    private val mGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        // Success with STATE_CONNECTED moves on to the MTU request, while a success status with
        // any other state only marks the connect row. Status 133 retries with connect() while
        // fewer than maxConnectionNum retries were made, so the fourth 133 seen closes the GATT
        // and finishes. Every other status, 8 included, disconnects and finishes after one second.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            LogUtil.e("C100BRepairProcessActivity------------------onConnectionStateChange~~~~~~~status:~~~$status---------newState:~~~$newState")
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    showView(3)
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        LogUtil.e("C100BRepairProcessActivity---------------发现服务~~~~ STATE_CONNECTED~~~~~~~~~~~")
                        showView(4)
                        // Keeps the callback's gatt so later writes use the connected instance.
                        mBluetoothGatt = gatt
                        setMtu()
                    }
                }
                8 -> {
                    LogUtil.e("异常车是可见的VB的说不出主线程中 ~~~~~~~~~~~")
                    disConnectDevice(gatt)
                }
                133 -> {
                    if (reConnectionNum < maxConnectionNum) {
                        reConnectionNum++
                        gatt?.connect()
                    } else {
                        gatt?.disconnect()
                        gatt?.close()
                        reConnectionNum = 0
                        showToast("连接失败")
                        finish()
                    }
                }
                else -> {
                    disConnectDevice(gatt)
                }
            }
        }

        // On failure MTU keeps its previous value and the chunk size is derived from that; service
        // discovery starts either way.
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~onMtuChanged~~~~~~~~~~~~,当前的mtu=$mtu")
            if (status == BluetoothGatt.GATT_SUCCESS) MTU = mtu
            gatt?.discoverServices()
        }

        // A failed discovery closes the connection, and a missing OTA service shows a toast and
        // finishes. A missing data characteristic is only logged, and the screen stays on the
        // characteristic row.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~onServicesDiscovered~~~~~~~~~~~~")
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disConnectDevice(gatt);
            } else {
                if (gatt == null) return
                val service = gatt.getService(AppSetting.OTA_Server)
                if (service != null) {
                    showView(5)
                    val otaDataCharacteri = service.getCharacteristic(AppSetting.OTA_Data)
                    showView(6)
                    if (otaDataCharacteri != null) {
                        LogUtil.e("C100BRepairProcessActivity-----------------otaDataCharacteri  特征不为空~~~~~~~~~~~~~~~~~~~")
                        showView(7)
                        // The delays set the order: the start command reaches OTA_Control at about
                        // 400 ms (200 ms here plus 200 ms in dfuMode), before the upload starts at
                        // 500 ms. Removing before posting keeps a repeated discovery from queuing
                        // either runnable twice.
                        handler.removeCallbacks(deviceInitialStatus)
                        handler.postDelayed(deviceInitialStatus, 200)

                        handler.removeCallbacks(upLoadOTAFile)
                        handler.postDelayed(upLoadOTAFile, 500)
                    } else {
                        LogUtil.e("C100BRepairProcessActivity----------------otaDataCharacteri  特征dsvdsbhjdsjkdbsb为空~~~~~~~~~~~~~~~~~~~")
                    }
                } else {
                    mBluetoothGatt?.disconnect()
                    showToast("设备服务未发现")
                    finish()
                }
            }
        }

        // Each acknowledged data write advances pack by one chunk, and the next chunk is built
        // only here. Example: with a 1000-byte file and 244-byte chunks, pack goes 244, 488, 732,
        // 976, 1220; at 1220 (> 999) the end step runs. Writes to OTA_Control also arrive here but
        // match neither branch.
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
            val value = CheckUtils.byte2hex(characteristic.value)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //发送普通数据的返回
                if (characteristic.uuid == AppSetting.OTA_Data) {
                    pack += mtuDivisible;
                    if (pack <= otafile!!.size - 1) {
                        otaWriteDataReliable()
                    } else if (pack > otafile!!.size - 1) {
                        // The end step writes the closing command after 500 ms; the final row and
                        // the report are queued after it with the same 500 ms delay.
                        dfuMode("end");
                        handler.postDelayed({
                            showView(11)
                            dfuMode("disconnect");
                        }, 500);
                    }
                }
            } else if (characteristic.uuid == AppSetting.OTA_Data) {
                // Only a failed write to the data characteristic aborts the transfer.
                runOnUiThread { showToast("固件传输失败") }
                disConnectDevice(gatt)
            }
        }
    }



    /**
     * 延时执行的任务
     */
    private val upLoadOTAFile = Runnable { dfuMode("upload") }
    private val deviceInitialStatus = Runnable {
        LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~发送00指令");
        dfuMode("init");
    }

    /**
     * 蓝牙模式发送控制----同步锁----写指令  避免多线程访问修改
     */
    @Synchronized
    private fun dfuMode(step: String?) {
        // Synchronized on the activity because it is entered both from the main looper and from
        // the GATT callback thread. init only forwards to begin, which writes the start command
        // 200 ms later.
        when (step) {
            "init" -> dfuMode("begin")
            "begin" -> handler.postDelayed({ writeOtaControl("00") }, 200)
            "upload" -> {
                LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~upload~~~~~~~~~~~~~~~~~");
                showView(8);
                val characteristic = mBluetoothGatt?.getService(AppSetting.OTA_Server)?.getCharacteristic(AppSetting.OTA_Data)
                if (characteristic != null) {
                    // Data goes out as no-response writes; pacing still comes from
                    // onCharacteristicWrite.
                    characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    val fis = FileInputStream(File(appPath!!))
                    // The whole file is loaded into otafile before the first chunk is built, and
                    // chunking relies on pack still being 0 at this point.
                    val buffer = ByteArray(fis.available())
                    fis.read(buffer);
                    fis.close();
                    otafile= buffer;
                    // The first chunk is prepared on a new thread; otaWriteDataReliable posts the
                    // write itself back to handler.
                    Thread(Runnable {
                        run {
                            showView(9)
                            LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~固件程序在发送中~~~~~~~~~~~~~~~~~");
                            otaWriteDataReliable()
                        }
                    }).start()
                }
            }
            "end" -> {
                handler.postDelayed(Runnable {
                    LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~end  ~~~~~~~~~~~~~~~~~");
                    writeOtaControl("03")
                    showView(10)
                }, 500)
            }
            "disconnect" -> {
                // Reached only from onCharacteristicWrite, after the last chunk is acknowledged.
                c100BUpgradeEquipMsg()
            }
        }
    }

    /**
     * 上报固件升级信息
     */
    private fun c100BUpgradeEquipMsg() {
        // Builds the report as string pairs; a null field becomes the text "null" through
        // toString, e.g. a missing manufacturerCode. oldVersion, mtu, isFromRecovery, isSuccess
        // and isComplete hold fixed values in this map.
        val packageManager = packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val isDebugable = isApkDebugable(this)
        val labelRes = packageInfo.applicationInfo.labelRes
        val map: MutableMap<String, String> = HashMap()
        map["oldVersion"] = ""
            map["newVersion"] = firmwareNewVersion.toString()
            map["manufacturerCode"] = manufacturerCode.toString()
            // Colons are stripped, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
            map["macAddress"] = deviceMac?.replace(":", "").toString()
            map["mainSerial"] = c100BDeviceId.toString()
                // source is the app's label, resolved from its resource id.
                map["source"] = resources.getString(labelRes)
                map["appVersion"] = packageInfo.versionName
                    map.put("os", "Android")
                        map.put("osVersion", Build.VERSION.RELEASE)
                            map.put("phoneModel", Build.MODEL)
                                map.put("buildNumber", packageInfo.versionCode.toString())
                                    map.put("isDebugging", if (isDebugable) "1" else "0")
                                        map.put("mtu", "244")
                                            map.put("isFromRecovery", "1")
                                                map.put("isSuccess", "1")
                                                    map.put("isComplete", "1")
        // The presenter's result callbacks below are empty, so the outcome of this request does
        // not change what happens next: the event is posted and exit closes the connection one
        // second later either way.
        mPresenter?.c100BUpgradeEquipMsgP(username!!, apiMd5Key!!, timestamp!!, map)
        C100BRepairProgramEvent().post()
        exit()

    }

    /**
     * 判断是否DEBUG
     */
    private fun isApkDebugable(context: Context): Boolean {
        // True when FLAG_DEBUGGABLE is set on this app's ApplicationInfo; any exception counts as
        // not debuggable.
        return try {
            val info = context.applicationInfo
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Waits one second on handler, then disconnects, closes the GATT and finishes.
     */
    fun exit(){
        handler.postDelayed(Runnable {
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            finish()
        },1000)
    }


    /**
     * 分包写入固件数据
     */
    private fun otaWriteDataReliable() {
        LogUtil.e("C100BRepairProcessActivity~~~~~~~~~~~~~otaWriteDataReliable  ~~~~~~~~~~~~~~~~~");
        var bt: ByteArray
        // Another example of the loop below: a negotiated MTU of 185 tries 182, then 181, and
        // settles on 180.
        if (pack == 0) {
            var i = 0;
            do {
                // Payload size is MTU minus the 3-byte ATT header, rounded down to a multiple of
                // 4: with MTU 247 this gives 244 (247-3=244, already divisible by 4). It is
                // computed once, when pack is 0, from the MTU that onMtuChanged reported.
                mtuDivisible = MTU - 3 - i
                i++;
            } while (mtuDivisible % 4 != 0);
        }
        // For the last chunk, the remainder is rounded up to a multiple of 4 and padded with 0xff.
        // Example: a 1002-byte file at pack 976 gives 976+244 > 1001, and the remainder 26 rounds
        // up to 28, so bytes 976..1001 are copied and two 0xff bytes follow.
        if (pack + mtuDivisible > otafile!!.size - 1) { //最后不够分包大小的时候
            var i = otafile!!.size - pack
            var step = 0
            // step is 0 on the first pass, so an already aligned remainder such as 24 is kept as
            // it is.
            do {
                i += step
                step = 1
            } while (i % 4 != 0)
            bt = ByteArray(i);
            var j = 0;
            val i2 = pack+ i;
            for (i1 in pack until i2) {
                if (otafile!!.size - 1 < i1) {//超出otafile.size的部分补0xff
                    bt[j++] = 0xff.toByte();
                } else {
                    bt[j++] = otafile!![i1]
                }
            }
        } else {
            // Full chunk: copies mtuDivisible bytes starting at pack.
            bt = ByteArray(mtuDivisible);
            var j = 0;
            val i2=pack + mtuDivisible;
            for (i1 in pack until i2) {
                bt[j++] = otafile!![i1]
            }
        }
        // Percentage of the file covered by the end of this chunk, measured against size minus 1;
        // e.g. the first chunk of a 1000-byte file gives 244/999*100, about 24.
        val pass = (pack + mtuDivisible)/(otafile!!.size - 1).toFloat() * 100

        // The write is posted 50 ms later on the main looper. Chunks still go out one at a time,
        // because the next chunk is only built from onCharacteristicWrite. A write the stack
        // refuses (another operation still pending) ends the transfer as a failed write does.
        handler.postDelayed(Runnable {
            var characteristic = mBluetoothGatt?.getService(AppSetting.OTA_Server)?.getCharacteristic(AppSetting.OTA_Data)
            characteristic?.value = bt;
            if (mBluetoothGatt?.writeCharacteristic(characteristic) == false) {
                showToast("固件传输失败")
                disConnectDevice(mBluetoothGatt)
                return@Runnable
            }
            mBluetoothGatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
        }, 50);

        // The progress text is updated on the main thread; a truncated value of exactly 100 calls
        // pageViewVisible(7) instead of updating the text.
        handler.post(Runnable {
            runOnUiThread {
                when (pass.toInt()) {
                    100 -> {
                        pageViewVisible(7)
                    }
                    else -> {
                        findViewById<TextView>(R.id.firmwareProcessTv).text="上传固件数据:(${pass.toInt()}%)"
                    }
                }
            }
        })
    }


    /**
     * 向OTA控制特征写入指令
     */
    private fun writeOtaControl(ctrl: String): Boolean {
        // The command is a hex string converted by CheckUtils.hex2byte. Returns true once the
        // bytes are handed to writeCharacteristic on OTA_Control, and false when the service or
        // characteristic is absent.
        var characteristic: BluetoothGattCharacteristic? = null
        if (mBluetoothGatt?.getService(AppSetting.OTA_Server) != null) {
            characteristic = mBluetoothGatt?.getService(AppSetting.OTA_Server)?.getCharacteristic(AppSetting.OTA_Control)
            if (characteristic != null) {
                val bytes = CheckUtils.hex2byte(ctrl)
                characteristic.value = bytes;
                mBluetoothGatt?.writeCharacteristic(characteristic);
                return true;
            }
        }
        return false
    }

    /**
     * Returns false without calling the superclass, so key presses, back included, get none of the
     * activity's default onKeyDown handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    private fun setMtu() {
        // Requests MTU, which is 247 at this point; the reply arrives in onMtuChanged, which
        // continues with service discovery.
        mBluetoothGatt?.requestMtu(MTU)
    }

    //断开连接
    private fun disConnectDevice(gatt: BluetoothGatt?) {
        // Disconnect and close happen at once, while finish waits one second on handler. Setting
        // newGatt to null clears only this local copy.
        var newGatt = gatt
        newGatt?.disconnect();
        newGatt?.close();
        handler.postDelayed(Runnable {
            newGatt = null
            finish()
        }, 1000);
    }

    /**
     * For callers on GATT or worker threads, since pageViewVisible touches views and must run on
     * the main thread.
     */
    private fun showView(step: Int) {
        runOnUiThread { pageViewVisible(step) }
    }

    /**
     * 蓝牙工作流程
     */
    private fun pageViewVisible(step: Int) {
        // Each step reveals one progress row, and in the paired cases the second step also sets
        // that row's icon to checked, e.g. 3 after a successful connection state. Step 10 swaps
        // the transfer row for the completion row.
        when (step) {
            1 -> {
                findViewById<LinearLayoutCompat>(R.id.dfuMode).visibility = View.VISIBLE
            }
            2, 3 -> {
                findViewById<LinearLayoutCompat>(R.id.connectDevice).visibility = View.VISIBLE
                if (step == 3) {
                    findViewById<ImageView>(R.id.connectDeviceIv).setImageResource(R.mipmap.checked)
                }
            }
            4, 5 -> {
                findViewById<LinearLayoutCompat>(R.id.findServices).visibility = View.VISIBLE
                if (step == 5) {
                    findViewById<ImageView>(R.id.findServiceIv).setImageResource(R.mipmap.checked)
                }
            }
            6, 7 -> {
                findViewById<LinearLayoutCompat>(R.id.checkCharacteristics).visibility = View.VISIBLE
                if (step == 7) {
                    findViewById<ImageView>(R.id.checkCharacteristicsIv).setImageResource(R.mipmap.checked)
                }
            }
            8 -> {
                findViewById<LinearLayoutCompat>(R.id.otaInitialize).visibility = View.VISIBLE
            }
            9 -> {
                findViewById<LinearLayoutCompat>(R.id.firmwareTransfer).visibility = View.VISIBLE
            }
            10 -> {
                findViewById<LinearLayoutCompat>(R.id.firmwareTransfer).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.firmwareComplete).visibility = View.VISIBLE
            }
            11 -> {
                findViewById<LinearLayoutCompat>(R.id.otaEnd).visibility = View.VISIBLE
                findViewById<TextView>(R.id.endTips).visibility = View.VISIBLE
            }

        }
    }

    /**
     * 业务代码
     */
    override fun c100BUpgradeResultSuccess(response: String) {

    }

    override fun c100BUpgradeResultFail(errorMsg: String) {
    }

    override fun c100BBUpgradeEquipMsgSuccess(response: String) {

    }

    override fun c100BBUpgradeEquipMsgFail(errorMsg: String) {

    }
}
