/*
 * Lists nearby Bluetooth LE devices whose advertised name contains "OTA" and prepares a firmware
 * repair for the one the user taps. The tap stops the scan and starts a chain of presenter
 * callbacks: a manufacturer lookup by MAC, then a firmware version query by manufacturer code,
 * then either reuse of a local .gbl file whose MD5 matches or a download. Once a file is in place
 * and its MD5 checked, its path and the device details are handed to C100BRepairProcessActivity.
 * Fields such as repairMac, c100BManufacturerCode, c100BDeviceId, c100BFirmwareVersion,
 * c100BFirmwareMd5 and file are set by one step and read by later ones, so the steps must run in
 * that order.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.repair_program

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.permissionx.guolindev.PermissionX
import com.eldatec.R
import com.eldatec.app.event.C100BRepairProgramEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsRepairProgramComponent
import com.eldatec.di.module.assets.c100b.AssetsRepairProgramModule
import com.eldatec.mvp.contract.assets.c100b.AssetsRepairProgramContract
import com.eldatec.mvp.model.assets.c100b.AssetsC100BManufacturer
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.presenter.assets.c100b.AssetsRepairProgramPresenter
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import retrofit2.Response

/**
 * Acts as the View for AssetsRepairProgramPresenter: each request is started here through
 * mPresenter, and the result comes back through the matching Success or Fail override.
 */
class C100BRepairProgramActivity :
    BaseActivity<AssetsRepairProgramPresenter>(), AssetsRepairProgramContract.View {

    //进入app的时候拿到token timestamp
    private var timestamp: String? = null
    /**
     * username, apiMd5Key and timestamp are filled once at construction and sent with every
     * presenter request.
     */
    private var username: String? = null
    private var apiMd5Key: String? = null

    /**
     * Runs when the object is constructed, before initData. If the stored login flag is false, all
     * three credentials stay null, and the later requests dereference them with !!, so this screen
     * expects a logged-in user.
     */
    init {
        //获取登录信息
        val login = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (login) {
            timestamp = DateUtils().getTimestamp()
            val userInfo =
                Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5Utils = Md5Utils()
            // The key is built from the username, the token and the same timestamp that is sent
            // beside it in each request, so the key and timestamp always belong together.
            apiMd5Key = md5Utils.apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with a module bound to this view, which injects mPresenter
        // before initData uses it.
        DaggerAssetsRepairProgramComponent
            .builder()
            .appComponent(appComponent)
            .assetsRepairProgramModule(AssetsRepairProgramModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_repair_program
    }

    /**
     * On Android 12 and above the permission request does not block: the scanner is fetched and
     * scanning starts below without waiting for the user's answer, and a denial only shows a
     * toast.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val blueManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager = blueManager
        blueAdapter = bluetoothManager!!.adapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        "ZKS Cloud App 需要获取连接蓝牙权限进行搜索周围设备",
                        "确认",
                        "取消"
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        "您需要在设置中手动开启必要的权限",
                        "确认",
                        "取消"
                    )
                }
                .request { allGranted, _, _ ->
                    if (!allGranted) {
                        showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                    }
                }
        }
        mBluetoothLeScanner = blueAdapter!!.bluetoothLeScanner
        // The adapter is given mScanResult itself, so the scan callback adds rows by appending to
        // that list and then calling notifyDataSetChanged.
        mAdapter =
            C100BRepairProgramAdapter(this@C100BRepairProgramActivity, mScanResult)
        mAdapter.setOnItemChildClickListener(onAdapterItemChildClickListener)
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAdapter
        }
        findViewById<ImageView>(R.id.leftIv).let {
            //左箭头
            it.setOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.rightTv).let{
            //开始或停止扫描
            it.setOnClickListener {
                // One button toggles the scan, using mScaning as the current state.
                scanBleDevice(!mScaning)
            }
        }
        // 设置蓝牙广播的过滤器
        filterScanDevice()
        scanBleDevice(true)
    }

    /**
     * 点击了蓝牙设备的某个按钮(BaseQuickAdapter.OnItemChildClickListener)
     */
    private val onAdapterItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            if (mAdapter.data.size != 0) {
                // The scan is stopped before the repair chain starts, so mScaning is false when
                // the lookup request is made.
                scanBleDevice(false)
                val item = mAdapter.data[position]
                //点击蓝牙设备的某个按钮
                clickPosition = position
                LogUtil.e("点击的position~~~~~~~~~~~~~~~~~~~:$clickPosition --------------------$item")
                if (!mScaning) {
                    //请求修复设备的厂商信息
                    clickRepairOperate(item.deviceMac)
                } else {
                    showToast("请先暂停扫描")
                }
            }
        }

    //搜索蓝牙设备的回调
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.let { scanResult ->
                if (result.device.name != null) {
                    val deviceName = result.device.name
                    if (!deviceName.contains("OTA")) return
                    LogUtil.e("onScanResult~~~~~~~~~~~$scanResult")
                    var oldDevice: C100BScanConnectEntity? = null
                    for (f in mScanResult) {
                        if (f.deviceMac == result.device.address) {
                            oldDevice = f
                            break
                        }
                    }
                    //如果在原来的数组中不存在，就创建一个对象放到数组中
                    val newDevice = C100BScanConnectEntity(
                        result.device.name,
                        "",
                        result.device.address,
                        "",
                        false
                    )
                    if (null == oldDevice) {
                        mScanResult.add(newDevice)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private var blueAdapter: BluetoothAdapter? = null
    private var bluetoothManager: BluetoothManager? = null
    private var clickPosition = 0

    /**
     * 扫描到的设备列表
     */
    private val mScanResult: MutableList<C100BScanConnectEntity> = ArrayList()
    /**
     * Holds the filter list passed to startScan, filled once by filterScanDevice.
     */
    private val mScanFilter: MutableList<ScanFilter> = ArrayList()
    /**
     * Mirrors whether a scan was started, read by the toggle button, the item click and onDestroy.
     */
    private var mScaning = false
    lateinit var mBluetoothLeScanner: BluetoothLeScanner
    lateinit var mAdapter: C100BRepairProgramAdapter

    /**
     * c100b的设备id
     */
    private var c100BDeviceId = ""
    /**
     * Manufacturer code used when the server does not find the device; c100BManufacturerSuccess
     * resets it to this same value in that case.
     */
    private var c100BManufacturerCode = "4348"
    private var c100BFirmwareVersion = ""
    private var c100BFirmwareMd5 = ""
    private var appPath = ""
    private var repairMac = ""
    /**
     * Assigned in c100BFirmwareVersionSuccess; downloadFileSuccess writes into it, so a download
     * must follow a version response.
     */
    lateinit var file: File

    /**
     * 开启或停止扫描系统蓝牙广播
     */
    private fun scanBleDevice(enable: Boolean) {
        if (enable) {
            mScaning = true
            if (blueAdapter != null) {
                //开启扫描
                val scanSettings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) //最高的扫描频率
                    .build()
                mBluetoothLeScanner.startScan(mScanFilter, scanSettings, mScanCallback)
            }
            findViewById<TextView>(R.id.rightTv).let {
                it.text = "停止扫描"
            }
        } else {
            mScaning = false
            if (blueAdapter != null) {
                mBluetoothLeScanner.stopScan(mScanCallback)
            }
            findViewById<TextView>(R.id.rightTv).let {
                it.text = "开始扫描"
            }
        }
    }

    /**
     * 设置广播的过滤器
     */
    private fun filterScanDevice() {
        val scanFilter = ScanFilter.Builder()
            .build()
        mScanFilter.add(scanFilter)
    }

    /**
     * 选择修复的设备
     */
    private fun clickRepairOperate(deviceMac: String) {
        repairMac = deviceMac
        LogUtil.e("选择修复的mac--->$deviceMac")
        LogUtil.e("选择修复的repairMac--->${deviceMac.replace(":", "")}")
        mPresenter?.c100BManufacturerP(username!!, apiMd5Key!!, timestamp!!, deviceMac.replace(":",""))

    }

    /**
     * 获取厂商信息成功
     */
    override fun c100BManufacturerSuccess(response: AssetsC100BManufacturer?) {
        if (null != response) {
            val found = response.found
            val manufacturerCode = response.manufacturerCode
            val params = HashMap<String, String>()
            if (found) {
                c100BManufacturerCode = manufacturerCode
                params["manufacturerCode"] = manufacturerCode
                //c100b的设备id
                c100BDeviceId = response.mainSerial
            } else {
                // a device the server doesn't know: the default maker, and no id from an earlier pick
                c100BManufacturerCode = "4348"
                c100BDeviceId = ""
                params["manufacturerCode"] = "4348"
            }
            //请求c100b固件版本信息
            mPresenter?.c100BFirmwareVersionP(username!!, apiMd5Key!!, timestamp!!,params)
        }
    }

    /**
     * 获取固件版本信息成功
     */
    override fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) {
        val hasNewVersion = response.hasNewVersion
        //c100b版本信息
        c100BFirmwareVersion = response.firmwareVersion
        c100BFirmwareMd5 = response.md5Sum
        LogUtil.e("hasNewVersion----->${hasNewVersion}")
        if (!hasNewVersion) {
            return
        }
        //固件只能保存在固件目录之内
        val firmwareRoot =
            this.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "C100B" + File.separator + "firmware")
                ?: return
        // The manufacturer code and version come from the server and become path parts. For
        // example, a version of "../x" would resolve outside manufacturerDir, so isWithinDir
        // rejects it and nothing is written.
        val manufacturerDir = File(firmwareRoot, c100BManufacturerCode)
        val targetFile = File(manufacturerDir, response.firmwareVersion + ".gbl")
        if (!isWithinDir(manufacturerDir, firmwareRoot, true) ||
            !isWithinDir(targetFile, manufacturerDir, false)
        ) {
            LogUtil.e("固件路径无效~~~~~~~~~~~~~~~~~~")
            return
        }
        //先去指定的位置查看这个文件夹中是否具有，版本号是否正确，
        //如果与请求的版本号相同
        file =
            File(exportAddress(c100BManufacturerCode) + "/" + response.firmwareVersion + ".gbl")
        //删除该文件夹下其他版本的文件
        getFileName(exportAddress(c100BManufacturerCode))
        if (file.exists().not()) {
            //下载最新的文件
            mPresenter?.downloadFileP(response.url)
            LogUtil.e("固件不存在去下载~~~~~~~~~~~~~~~~~~")
            return
        }
        // A matching MD5 means the local file is flashed without a download. A mismatch downloads
        // the file again into the same path, replacing it.
        val md5 = Md5Utils().calculateMD5(file)
        LogUtil.e("calculateMD5~~~~~~~~~~~~~~~~~~$md5")
        //校验md5是否和本地文件相同，如果不相同，就去下载，如果相同，就避免流量请求了
        if (response.md5Sum == md5) {
            LogUtil.e("本地文件和网络中的最新文件时一致的~~~~~~~~~~~~~~~~~~")
            appPath = file.absolutePath
            getFileName(file.toString())
            //发送文件
            sendFirmwareProgram()
        } else {
            LogUtil.e("本地文件和网络中的最新文件时不不不不不u不不不不不不不不不不一致的~~~~~~~~~~~~~~~~~~")
            //去下载
            mPresenter?.downloadFileP(response.url)
        }
    }

    /**
     * 获取厂商信息失败
     */
    override fun c100BManufacturerFail(errorMsg: String) {

    }

    /**
     * 获取固件版本信息失败
     */
    override fun c100BFirmwareVersionFail(errorMsg: String) {

    }

    /**
     * 下载文件
     */
    override fun downloadFileSuccess(response: Response<ResponseBody>) {
        // The body is copied into file in 1024-byte chunks. FileOutputStream replaces any earlier
        // contents, and the result is checked against c100BFirmwareMd5 from the version response
        // before it is handed on.
        if (response.isSuccessful) {
            val inputStream = response.body()!!.byteStream()
            if (inputStream == null) {
                showToast(getString(R.string.problem_prepare_file))
                return
            }
            if (file.exists().not()) {
                file.createNewFile()
            }
            val fileOutputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                fileOutputStream.write(buffer, 0, len)
            }
            inputStream.close()
            fileOutputStream.close()
            // a download cut short or altered on the way is not flashed
            if (Md5Utils().calculateMD5(file) != c100BFirmwareMd5) {
                showToast(getString(R.string.problem_prepare_file))
                return
            }
            LogUtil.e("已经全部完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
            appPath = file.absolutePath
            getFileName(file.toString())
            sendFirmwareProgram()
        } else {
            showToast(getString(R.string.network_request_failed))
        }
    }

    /**
     * 下载失败
     */
    override fun downloadFileFail(errorMsg: String) {
        }

    /**
     * 删除目录下其他版本的固件文件
     */
    private fun getFileName(path: String) {
        val file = File(path)
        if (file.isDirectory) {
                val files = file.listFiles()
                for (i in files.indices) {
                    if (files[i].isDirectory) {
                    } else {
                        val fileName = files[i].name
                        if (hasOtaFileCorrectExtension(fileName) && !files[i].name.contains(
                                c100BFirmwareVersion
                            )
                        ) {
                            LogUtil.e("执行删除哈哈哈~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            files[i].delete()
                        }
                    }
                }
            }
        }

    /**
     * 判断文件是否位于指定目录之内
     */
    private fun isWithinDir(child: File, base: File, allowSame: Boolean): Boolean {
        // Canonical paths resolve ".." and symbolic links, so a name like "../a" cannot slip past
        // a plain string prefix test.
        val basePath = base.canonicalPath
        val childPath = child.canonicalPath
        if (allowSame && childPath == basePath) return true
        // Adding the separator keeps a sibling such as ".../firmware2" from counting as inside
        // ".../firmware". allowSame lets the base directory itself pass.
        return childPath.startsWith(basePath + File.separator)
    }

    /**
     * 判断是否是升级文件
     */
    private fun hasOtaFileCorrectExtension(fileName: String): Boolean {
        // Uses contains, not endsWith, so "x.gbl.bak" also counts as a firmware file.
        return fileName.uppercase(Locale.getDefault()).contains(".GBL")
    }

    /**
     * 获取存储路径
     */
    private fun exportAddress(fileName: String): String {
        //这个地址是默认的存储地址
        return this.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "C100B" + File.separator + "firmware" + File.separator + fileName)!!.absolutePath
    }


    //进行固件升级
    private fun sendFirmwareProgram() {
        // The extra keys are read by name in C100BRepairProcessActivity. This screen stays open
        // until a C100BRepairProgramEvent arrives.
        AnkoInternals.internalStartActivity(
            this,
            C100BRepairProcessActivity::class.java,
            arrayOf("appPath" to appPath, "deviceMac" to repairMac,"manufacturerCode" to c100BManufacturerCode,"c100BDeviceId" to c100BDeviceId,"firmwareVersion" to c100BFirmwareVersion)
        )
    }


    /**
     * 收到事件后关闭页面
     */
    @Subscribe
    fun settingEvent(event: C100BRepairProgramEvent) {
        // Closes this screen when a C100BRepairProgramEvent is posted to the event bus.
        finish()
    }

    override fun onDestroy() {
        // a scan still running (back arrow or system back) is stopped with the screen
        if (mScaning) scanBleDevice(false)
        super.onDestroy()
    }
}
