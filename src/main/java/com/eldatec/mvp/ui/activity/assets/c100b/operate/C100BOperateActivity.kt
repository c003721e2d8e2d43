/*
 * Keeps one Bluetooth LE GATT connection open to a scanned device for as long as this screen
 * lives, and relays commands and replies between the device and other screens. initData reads the
 * entity, shows a progress dialog and connects. The callback chain runs in order: a successful
 * connection requests the MTU, the MTU reply starts service discovery, and discovery sends a test
 * command. A good test reply shows the menu and queries the version. After that, each
 * AssetsBlueSendDataEvent sets operateType and writes its payload. Every notification is then
 * posted back as an AssetsBlueResponseDataEvent tagged with that operateType.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.operate

import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.app.event.C100BConnectEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.basic_message.C100BBasicMessageActivity
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.mvp.ui.activity.assets.c100b.data_report.AssetsDataReportQueryActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.C100BDeviceConfigActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsTimeMeasureActivity
import com.eldatec.mvp.ui.activity.assets.c100b.real_measure.AssetsRealMeasureActivity
import com.eldatec.mvp.ui.activity.assets.c100b.release_cold.AssetsReleaseColdActivity
import com.eldatec.mvp.ui.activity.assets.c100b.time_calibration.BlueTimeCalibrationActivity
import com.eldatec.utils.AppSetting
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.CheckUtils

import io.reactivex.Observable

import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_assets_blue_operate.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * The menu buttons open other screens without finishing this one, so this activity keeps the
 * connection while they are shown. Through its event subscribers it serves their commands.
 */
class C100BOperateActivity : BaseActivity<IPresenter>() {
    private lateinit var bluetoothManager: BluetoothManager
    private var blueAdapter: BluetoothAdapter? = null
    /**
     * Set by connectDevice and set again in onMtuChanged. Every write, notify setup and OTA lookup
     * goes through this field. Teardown paths clear it after disconnecting and closing.
     */
    private var mBluetoothGatt: BluetoothGatt? = null//蓝牙连接对象
    private var mBluetoothDevice: BluetoothDevice? = null
    var dialog: ProgressDialog? = null
    /**
     * Bound to the main looper, so the delayed steps below run on the UI thread. Code inside the
     * GATT callbacks, which Android does not deliver on the main thread, reaches views through
     * runOnUiThread.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var c100BScanConnectEntity: C100BScanConnectEntity? = null//蓝牙连接实体
    /**
     * Counts the retries made only for status 133. It is reset to 0 when the retries run out.
     */
    private var reConnectionNum = 0//重连数量
    /**
     * The retry check is reConnectionNum < 3, so a device can get up to four connectGatt attempts.
     * For example, the first failure raises the count to 1, the third raises it to 3, and the
     * fourth failure gives up.
     */
    private val maxConnectionNum = 3//最大连接数量
    /**
     * Holds the tag of the last command sent. onCharacteristicChanged uses it to decide where a
     * notification goes. An empty value means the version query, and it also means no reply is
     * forwarded.
     */
    var operateType: String = ""
    /**
     * This is the threshold that the hex-parsed version reply is compared against. The comparison
     * decides whether realMeasure is shown and whether support is set.
     */
    private val deviceVersion = 22060101
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_blue_operate

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * Reads the scanned entity from the "entity" extra, sets up the toolbar and dialog, and starts
     * the connection. If the extras are missing, no connection is attempted and the dialog stays
     * shown.
     */
    override fun initData(savedInstanceState: Bundle?) {
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        blueAdapter = bluetoothManager.adapter
        val extArgs = intent.extras
        if (extArgs != null) {
            c100BScanConnectEntity = extArgs.getSerializable("entity") as C100BScanConnectEntity
        }
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = ""
        val toolbarTitle = findViewById<View>(R.id.toolbarTitle) as TextView
        toolbarTitle.text = c100BScanConnectEntity?.deviceId.toString()
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // Disconnects and closes at once. The field is cleared and the screen finished only 300 ms
        // later, which gives the stack time to handle the disconnect.
        toolbar.setNavigationOnClickListener {
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            toolbar.handler.postDelayed({
                mBluetoothGatt = null
                finish()
            }, 300)
        }
        // Reuses an existing dialog, so initData never stacks two dialogs.
        if (dialog == null) {
            dialog = ProgressDialog(this)
        }
        dialog?.setTitle(resources.getString(R.string.connecting_please_holder))
        dialog?.show()
        // Resolves the device from the saved MAC string. connectDevice relies on mBluetoothDevice
        // being set here first.
        c100BScanConnectEntity?.let {
            mBluetoothDevice = blueAdapter?.getRemoteDevice(it.deviceMac)
            connectDevice()
        }
    }

    /**
     * Each button opens one screen. Most of them receive the scanned entity under "dataEntity",
     * and the time-measure screen also gets the company code and MAC.
     */
    @OnClick(R.id.basicMessage, R.id.dataReport, R.id.deviceConfig,R.id.realMeasure,R.id.timeCalibration,R.id.timeMeasure,R.id.releaseCold)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.basicMessage -> {
                startActivity<C100BBasicMessageActivity>("dataEntity" to c100BScanConnectEntity)
            }
            R.id.dataReport -> {
                startActivity<AssetsDataReportQueryActivity>("isInSide" to true)
            }
            R.id.deviceConfig -> {
                startActivity<C100BDeviceConfigActivity>("dataEntity" to c100BScanConnectEntity)
            }
            R.id.realMeasure -> {
                startActivity<AssetsRealMeasureActivity>("dataEntity" to c100BScanConnectEntity)
            }
            R.id.timeCalibration -> {
                startActivity<BlueTimeCalibrationActivity>()
            }
            R.id.timeMeasure -> {
                startActivity<AssetsTimeMeasureActivity>("companyCode" to c100BScanConnectEntity?.deviceCompanyCode,"deviceMac" to c100BScanConnectEntity?.deviceMac,"dataEntity" to c100BScanConnectEntity)
            }
            R.id.releaseCold -> {
                // Passes the realMeasure visibility as an Int, either View.VISIBLE or View.GONE,
                // which the version reply set earlier.
                startActivity<AssetsReleaseColdActivity>("isRealTep" to realMeasure.visibility)
            }
        }
    }

    /**
     * Uses autoConnect false, so this is a direct connection attempt. It is also called again for
     * each retry, and each call replaces mBluetoothGatt with a new client.
     */
    private fun connectDevice() {
        val device: BluetoothDevice = mBluetoothDevice!!
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback)
    }

    /**
     * Drives the whole connection sequence. Each step starts the next: connection state, then MTU,
     * then services, then the test command and its notification.
     */
    private val mGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(
            gatt: BluetoothGatt?,
            status: Int,
            newState: Int
        ) {
            LogUtil.e("C100BOperateActivity---------onConnectionStateChange~~~~~~~status:~~~$status---------newState:~~~$newState")
            // Branches on status, not on newState. So any GATT_SUCCESS status leads to the MTU
            // request.
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    LogUtil.e("C100BOperateActivity---------onConnectionStateChange~~~~~~~~~~~~~~~~~~~~~~BluetoothGatt.STATE_CONNECTED")
                    // Service discovery is started only from onMtuChanged. If this MTU request
                    // gets no reply, the chain stops and the dialog stays up.
                    handler.postDelayed({
                        gatt?.requestMtu(244)//设置mtu最大为244字节
                    }, 200)//延时请求MTU
                }//主动连接成功
                // The failed client is closed before reconnecting, so only one GATT client is open
                // per attempt.
                133 -> {
                    if (reConnectionNum < maxConnectionNum) {
                        reConnectionNum += 1
                        LogUtil.e("C100BOperateActivity--reConnectionNum~~~~~~~~:$reConnectionNum")
                        gatt?.close()
                        connectDevice()//连接不成功，会重新连接最大次数为3次
                    } else {//达到三次连接，进行关闭设备
                        reConnectionNum = 0
                        dismissDialog()
                        gatt?.disconnect()
                        gatt?.close()
                        showToast("连接超时或未找到设备")
                        // Tells other screens that the connection attempt ended without a usable
                        // link.
                        C100BConnectEvent().post()
                        finish()
                    }
                }
                // Status 8 and status 22 each tear down, show their own toast, post
                // C100BConnectEvent and finish.
                8 -> {
                    dismissDialog()
                    gatt?.disconnect()
                    gatt?.close()
                    showToast("设备超出范围")
                    C100BConnectEvent().post()
                    finish()
                }
                22 -> {
                    dismissDialog()
                    gatt?.disconnect()
                    gatt?.close()
                    showToast("本地设备终止了连接")
                    C100BConnectEvent().post()
                    finish()
                }
                // Status 19 is acted on only together with STATE_DISCONNECTED. It posts
                // BlueDFUEvent, which this activity also receives through its BlueDFUEvent
                // subscriber.
                19 -> {
                    if (newState == BluetoothProfile.STATE_DISCONNECTED){//断开连接
                        LogUtil.e("C100BOperateActivity---------发现服务~~~~ STATE_DISCONNECTED~~~~~~~~~~~")
                        disConnectDevice(mBluetoothGatt)
                        //进行OTA升级
                        BlueDFUEvent().post()
                        finish()
                    }//设备或系统主动发起断开连接
                }
                else -> {
                    // Covers every other status. This path does not close the gatt here; onDestroy
                    // disconnects and closes it when the screen finishes.
                    showToast("连接失败")
                    C100BConnectEvent().post()
                    finish()
                }
            }

        }
        // Requires the service and both characteristics before anything is sent. If any is
        // missing, or discovery fails, it disconnects and finishes after 1 s.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            LogUtil.e("C100BOperateActivity~~~~~~~~~~~~~onServicesDiscovered~~~~~~~~~~~~$status---------${gatt == null}")
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disConnectDevice(gatt)
                return
            }
            gatt?.let {
                val services = it.getService(AppSetting.serviceUuid)
                if (services != null){
                    val characteristic = services.getCharacteristic(AppSetting.writeCharacticUuid)
                    val descriptorWriteCharacterSwitch = services.getCharacteristic(AppSetting.notifyCharacticUuid)
                    if (characteristic != null && descriptorWriteCharacterSwitch != null) {
                        LogUtil.e("C100BOperateActivity~~~~~~~~~~~~~~~~~服务特征都有,不影响正常使用~~~~~~~~~~~~")
                        dismissDialog()
                        // The dialog is dismissed before the test, so a failed test reply shows
                        // only its toast.
                        sendTestCommand()//测试发送消息，检测连接是否正常
                    } else {
                        LogUtil.e("C100BOperateActivity~~~~~~~~~~~~~~~设备特征未发现~~~~~~~~~~~~")
                        showToast("设备特征未发现")
                        disConnectDevice(gatt)
                    }
                }else{
                    LogUtil.e("C100BOperateActivity~~~~~~~~~~~~~~~~~设备服务未发现~~~~~~~~~~~~")
                    showToast("设备服务未发现")
                    disConnectDevice(gatt)
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            // mBluetoothGatt is first assigned on connect and assigned again here. Until services
            // are discovered, writeData and otaService find no service and bail out.
            mBluetoothGatt = gatt
            LogUtil.e("C100BOperateActivity~~~~~~~~~~~~~onMtuChanged~~~~~~~~~~~~,当前的mtu=$mtu```````~~~~~~~~~~~~~~~~~~~~~" + "  ${mBluetoothGatt == null}")
            // Discovery is started whatever MTU status is reported.
            gatt?.discoverServices()
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            LogUtil.e("C100BOperateActivity~~~~~~~~~~~~~onCharacteristicChanged~~~~~~~~~~~~")
            // Reads the hex form of the value. The first two characters are the reply type and the
            // rest is larmType. For example, "8501" gives type "85" and larmType "01".
            characteristic.value?.let {
                val hex = CheckUtils.byte2hex(it)
                val type = hex.substring(0, 2)
                val larmType = if (hex.toString().length>=2) hex.substring(2, hex.toString().length) else ""
                // Only acts while operateType is empty, which sendCommandGetMsg sets just before
                // sending "05". So a type "85" reply during another command does not change the
                // UI.
                if (type == "85" && operateType==""){//0x85返回设备版本号
                    runOnUiThread {
                        // Parses the payload as base 16. For example, "FF" becomes 255, which is
                        // below deviceVersion, so realMeasure is hidden.
                        val deviceVersionCode = Integer.parseInt(larmType,16)
                        if (deviceVersionCode >= deviceVersion){
                            realMeasure.visibility = View.VISIBLE
                        }else{
                            realMeasure.visibility = View.GONE
                        }
                        c100BScanConnectEntity?.let {
                            // The shared support flag becomes true only for company code "434A"
                            // together with a version at or above deviceVersion. It is left
                            // unchanged when no entity is present.
                            support = it.deviceCompanyCode == "434A" && deviceVersionCode >= deviceVersion
                        }
                    }
                }
                // Each named type forwards the whole hex string unchanged, tagged with
                // operateType. An empty or unknown operateType forwards nothing.
                when(operateType){
                    "TestCommand" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("TestCommand",byte).post()
                    }
                    "SetDeviceId" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetDeviceId",byte).post()
                    }
                    "GetDeviceId" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceId",byte).post()
                    }
                    "SetDeviceMeasureStatus" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetDeviceMeasureStatus",byte).post()
                    }
                    "GetDeviceMeasureStatus" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceMeasureStatus",byte).post()
                    }
                    "SetDeviceMeasureInterval" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetDeviceMeasureInterval",byte).post()
                    }
                    "SetDeviceTime" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetDeviceTime",byte).post()
                    }
                    "SetLowerAndClosePower" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetLowerAndClosePower",byte).post()
                    }
                    "GetDeviceTime" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceTime",byte).post()
                    }
                    "GetDeviceVersion" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceVersion",byte).post()
                    }
                    "GetDeviceMeasureInterval" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceMeasureInterval",byte).post()
                    }
                    "DeleteAllData" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("DeleteAllData",byte).post()
                    }
                    "GetDeviceRecordParamsCommand" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceRecordParamsCommand",byte).post()
                    }
                    "SetConnectionInterval" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetConnectionInterval",byte).post()
                    }
                    "SetBroadCastConnect" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetBroadCastConnect",byte).post()
                    }
                    "GetReleaseCold" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetReleaseCold",byte).post()
                    }
                    "SetReleaseCold" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetReleaseCold",byte).post()
                    }
                    "GetDeviceTimeData" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceTimeData",byte).post()
                    }
                    "Configure" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("Configure",byte).post()
                    }
                    "GetDataCorrection" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDataCorrection",byte).post()
                    }
                    "SetDataCorrection" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetDataCorrection",byte).post()
                    }
                    "GetDeviceRealData" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetDeviceRealData",byte).post()
                    }
                    "SetDeviceRealData" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("SetDeviceRealData",byte).post()
                    }
                    "GetLowerAndClosePower" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("GetLowerAndClosePower",byte).post()
                    }
                    "AllData" -> {
                        val byte = hex.toString()
                        AssetsBlueResponseDataEvent("AllData",byte).post()
                    }
                    "Test" -> {
                        val byte = hex.toString()
                        // The whole hex string must equal "81". A longer reply counts as no
                        // response.
                        if (byte == "81"){
                            runOnUiThread {
                                showLayout.visibility = View.VISIBLE
                                // Showing showLayout first means the menu appears before the
                                // version reply decides whether realMeasure is visible.
                                sendCommandGetMsg()//发送设备指令信息~获取版本号
                            }
                        }else{
                            runOnUiThread {
                                C100BConnectEvent().post()
                                showToast("设备无响应")
                                disConnectDevice(mBluetoothGatt)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * operateType must be set before writing, so that the reply is routed to the Test branch.
     */
    private fun sendTestCommand(){
        operateType = "Test"
        writeData("01")//发送测试命令，返回0x81表示连接正常
    }

    //发送指令~获取版本号
    private fun sendCommandGetMsg(){
        // Clearing operateType routes the next type "85" reply to the version check. Because no
        // branch matches an empty value, nothing is forwarded as an event.
        operateType = ""
        val intervalList = ArrayList<String>()
        intervalList.add("05")
        // Emits indices 0 to size-1: the first after 1 ms, then one every 500 ms. With the single
        // entry "05", this makes one write about 1 ms later.
        Observable.intervalRange(0, intervalList.size.toLong(), 1, 500, TimeUnit.MILLISECONDS)
            .subscribe { aLong: Long? ->
                writeData(intervalList[aLong!!.toInt()])
            }
    }

    /**
     * Converts the hex string to bytes and re-enables notifications on the notify characteristic
     * on every call. The write itself happens 300 ms later through the handler.
     */
    private fun writeData(value : String){
        val services = mBluetoothGatt?.getService(AppSetting.serviceUuid)
        if (services != null){
            val characteristic = services.getCharacteristic(AppSetting.writeCharacticUuid)
            val descriptorWriteCharacterSwitch = services.getCharacteristic(AppSetting.notifyCharacticUuid)
            characteristic.value = CheckUtils.hex2byte(value)
            setNotify(descriptorWriteCharacterSwitch)
            setEnableNotify(descriptorWriteCharacterSwitch, true)
            // The delay separates the descriptor write in setNotify from this characteristic
            // write, because the Android GATT client handles one pending operation at a time.
            handler.postDelayed({ mBluetoothGatt?.writeCharacteristic(characteristic) }, 300)
        }else{
            mBluetoothGatt?.close()
            mBluetoothGatt?.disconnect()
            showToast("服务未发现")
            finish()
        }
    }
    /**
     * This UUID is the standard client characteristic configuration descriptor. Writing it turns
     * on notifications or indications at the device.
     */
    private val UUID_DESCRIPTOR_NOTIFY = "00002902-0000-1000-8000-00805f9b34fb"

    /**
     * 开启监听
     */
    private fun setNotify(data_char: BluetoothGattCharacteristic?): Boolean {
        // Prefers NOTIFY over INDICATE. It returns true for any non-null characteristic, even one
        // with neither property, in which case nothing is written.
        if (data_char == null) return false
        if (data_char.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
            mBluetoothGatt?.setCharacteristicNotification(data_char, true)
            val descriptor = data_char.getDescriptor(UUID.fromString(UUID_DESCRIPTOR_NOTIFY))
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            mBluetoothGatt?.writeDescriptor(descriptor)
        } else if (data_char.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0) {
            mBluetoothGatt!!.setCharacteristicNotification(data_char, true)
            val descriptor = data_char.getDescriptor(UUID.fromString(UUID_DESCRIPTOR_NOTIFY))
            descriptor.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            mBluetoothGatt?.writeDescriptor(descriptor)
        }
        return true
    }

    /**
     * 开启监听
     */
    private fun setEnableNotify(data_char: BluetoothGattCharacteristic?, enable: Boolean): Boolean {
        // Changes only the local notification registration; it writes no descriptor.
        if (data_char == null) return false
        mBluetoothGatt?.setCharacteristicNotification(data_char, enable)
        return true
    }


    /**
     * Dismisses the dialog, disconnects and closes at once, then finishes after 1 s. The field
     * mBluetoothGatt itself is cleared by onDestroy.
     */
    private fun disConnectDevice(gatt : BluetoothGatt?){
        dismissDialog()
        var newGatt = gatt
        newGatt?.disconnect()
        newGatt?.close()
        handler.postDelayed({
            newGatt = null
            finish()
        }, 1000)

    }

    //监听发送消息
    @Subscribe
    fun settingEvent(event: AssetsBlueSendDataEvent) {
        // "DeviceDFUMode" is not written as data. It switches the device through the OTA control
        // characteristic instead, and operateType stays as it was.
        if (event.commandType == "DeviceDFUMode"){//发现有升级模式
            otaService()
        }else{
            // Set before writing, so that the reply to this payload is posted under the same
            // command type.
            operateType = event.commandType
            writeData(event.data)
        }
    }

    private val OTA_ControlMode = "4347"
    /**
     * Checks the OTA service and its control characteristic before writing. If either is missing,
     * it only logs.
     */
    private fun otaService() {
        val gattServiceOTA = mBluetoothGatt?.getService(AppSetting.OTA_Server)
        if (gattServiceOTA != null) {
            val gattControlOTA = gattServiceOTA.getCharacteristic(AppSetting.OTA_Control)
            if (gattControlOTA != null) {
                LogUtil.e("发送4347 指令~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                writeOtaControl(OTA_ControlMode)
            }else{
                LogUtil.e("发现OTA 特征为空~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
            }
        }else{
            LogUtil.e("没有发现OTA 服务~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
        }
    }

    /**
     * 切换到OTA模式
     * @params ctrl
     */
    private fun writeOtaControl(ctrl: String): Boolean {
        // Writes at once, with no 300 ms delay and no notify setup. It returns false when the
        // service or characteristic is absent.
        if (mBluetoothGatt?.getService(AppSetting.OTA_Server) != null){
            val serviceOTA = mBluetoothGatt?.getService(AppSetting.OTA_Server)
            val gattControlOTA = serviceOTA?.getCharacteristic(AppSetting.OTA_Control)
            if (gattControlOTA != null) {
                val byteControl = CheckUtils.hex2byte(ctrl)
                gattControlOTA.run {
                    value = byteControl
                }
                mBluetoothGatt?.writeCharacteristic(gattControlOTA)
                return true
            }
        }
        return false
    }

    /**
     * Safe to call when no dialog exists or it is already hidden.
     */
    private fun dismissDialog(){
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Finishes this screen whenever a BlueDFUEvent is posted, including the one this activity
     * posts on status 19.
     */
    @Subscribe
    fun settingEvent(event: BlueDFUEvent) {
        finish()
    }

    /**
     * Shared across instances and read through isSupport. It keeps its last value until a later
     * version reply changes it.
     */
    companion object {
        var support: Boolean = false
        fun isSupport() = support
    }

    /**
     * Disconnects and closes the client if no earlier teardown path already cleared the field.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mBluetoothGatt != null){
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            mBluetoothGatt = null
        }
    }

    /**
     * For the back key, it disconnects and closes at once, then clears the field and finishes 300
     * ms later, the same as the toolbar navigation.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            handler.postDelayed({
                mBluetoothGatt = null
                finish()
            }, 300)
        }
        return false
    }

}
