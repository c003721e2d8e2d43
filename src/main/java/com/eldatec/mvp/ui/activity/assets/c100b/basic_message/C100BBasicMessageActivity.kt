/*
 * Shows details of a connected C100B device and starts firmware checks. On setup it reads the
 * connected-device entity from the launching intent and fills battery estimates from its stored
 * voltage. It then posts three query events on a timer, and settingEvent parses each
 * AssetsBlueResponseDataEvent reply by its two-character code into the views. The B9 reply sets
 * deviceMeasureStatus, which gates both firmware buttons, and reveals the update button. A
 * firmware button sends a version query through the presenter, using credentials built once in
 * init, and c100BFirmwareVersionSuccess either reports the firmware is current or opens the update
 * screen with the firmwareRestoration flag set by whichever button was pressed.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.basic_message

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsFirmwareUpdateComponent
import com.eldatec.di.module.assets.c100b.AssetsFirmwareUpdateModule
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import com.eldatec.mvp.presenter.assets.c100b.AssetsFirmwareUpdatePresenter
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.mvp.ui.activity.assets.c100b.firware_update.C100BFirmwareUpdateActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

import retrofit2.Response

class C100BBasicMessageActivity : BaseActivity<AssetsFirmwareUpdatePresenter>(), AssetsFirmwareUpdateContract.View {
    private var blueConnectEntity: C100BScanConnectEntity? = null //已连接设备信息
    /**
     * Set just before each version request and read in c100BFirmwareVersionSuccess: false for a
     * normal update, true for the 434A restoration path.
     */
    private var firmwareRestoration:Boolean=false
    private var isScanBroadcast = false //实时广播开关
    /**
     * Starts true so both firmware buttons show the measuring dialog until a B9 reply reports the
     * device idle.
     */
    private var deviceMeasureStatus = true //设备测量状态 true为测量中 false为空闲
    /**
     * Decimal version text from the last 85 reply, passed on to the update screen; stays empty if
     * that reply never arrived.
     */
    private var oldVersion = ""
    private var permissionsList:List<String> = mutableListOf()
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null
    /**
     * Range used by calculateBatteryLevel and calculateEndurance for the intent-supplied voltage;
     * 800 mV separates full from empty.
     */
    private val maxVoltage = 3000 // 充电满格
    private val minVoltage = 2200 // 电池最小
    private val batteryCapacityMah = 180 // 电池总容量 mAh
    private val currentDraw = 41 //工作电流 uA
    /**
     * Range used only by calculateBatteryPercentage for the voltage from the B9 reply, 600 mV
     * wide.
     */
    private val fullVoltage = 3000
    private val emptyVoltage = 2400
    private val batteryCapacity = 180
    private val electricCurrent = 41
    /**
     * Credentials are built once when the activity is constructed, so every later request reuses
     * the same timestamp and key; when not logged in they stay null and the firmware clicks return
     * without requesting.
     */
    init {
        val isLogin: Boolean = MmkvKeyValueMgr.get("login",false)!!
        if (isLogin){
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            permissionsList = userInfo.permissions
        }
    }
    /**
     * Dagger injects mPresenter, with the module given this activity as its view so presenter
     * results arrive in the c100B callbacks below.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsFirmwareUpdateComponent
                .builder()
                .appComponent(appComponent)
                .assetsFirmwareUpdateModule(AssetsFirmwareUpdateModule(this))
                .build()
                .inject(this)
    }

    /**
     * Requires the dataEntity extra: without it, or with a null voltage or interval, the !! reads
     * throw before any view is filled.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val intent: Bundle? = intent.extras
        if (intent != null) {
            blueConnectEntity = intent.getSerializable("dataEntity") as C100BScanConnectEntity
        }
        val ele = blueConnectEntity?.batteryVoltage!!
        findViewById<TextView>(R.id.batteryLevelTv).text = calculateBatteryLevel(ele)
        findViewById<TextView>(R.id.enduranceTv).text = calculateEndurance(blueConnectEntity?.batteryVoltage!!,blueConnectEntity?.intervalTime!!)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val title = findViewById<TextView>(R.id.toolbarTitle)
        title.text = "设备信息"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        LogUtil.e("权限:${permissionsList}")
        // The restoration row is shown only for users holding the c100B434AFix permission, and the
        // 5A4B branch below hides it again.
        if (permissionsList.isNotEmpty()&&permissionsList.contains(AppSetting.c100B434AFix)){
            findViewById<LinearLayout>(R.id.firmwareRestorationCompat).visibility=View.VISIBLE
        }
        findViewById<TextView>(R.id.macTv).text = blueConnectEntity?.deviceMac.toString()  //MAC地址
        findViewById<TextView>(R.id.codeTv).text = blueConnectEntity?.deviceCompanyCode.toString()  //厂家编码
        // Devices reporting company code 5A4B get an info card instead of the broadcast, humidity,
        // firmware and electricity rows.
        if (blueConnectEntity?.deviceCompanyCode == "5A4B"){
            findViewById<LinearLayout>(R.id.scanBroadcastSwitch).visibility = View.GONE
            findViewById<LinearLayout>(R.id.humContainer).visibility = View.GONE
            findViewById<CardView>(R.id.infoCardView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.firmwareUpdate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.firmwareRestorationCompat).visibility = View.GONE
            findViewById<LinearLayout>(R.id.showElectricity).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.scanBroadcastSwitch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.measureStatus).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.showElectricity).visibility = View.VISIBLE
        }
        // Queries are sent last, after the views they fill are configured.
        sendCommandGetBasicMsg()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_basic_message
    }

    /**
     * The B9 handler may later replace the broadcast switch listener with null when the device
     * reports no real-time flag.
     */
    @OnClick(R.id.scanBroadcastSwitch, R.id.firmwareUpdateCompat, R.id.firmwareRestorationCompat)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.scanBroadcastSwitch -> {
                LogUtil.e("isScanBroadcast:${isScanBroadcast}")
                // Passes the switch state as read from the last B9 reply or toggled by 94 replies.
                AnkoInternals.internalStartActivity(this, AssetsBroadcastRealTepActivity::class.java, arrayOf("isScanBroadcast" to isScanBroadcast))
            }
            R.id.firmwareUpdateCompat -> {
                if (deviceMeasureStatus) {
                    MaterialDialog(this).show {
                        cancelable(false)
                        message(text = "设备当前处于测量状态中,请先停止测量后升级.")
                        positiveButton(text = "好的") {
                            dismiss()
                        }
                    }
                } else {
                    // Cleared before the request so the success callback opens a normal update
                    // rather than a restoration.
                    firmwareRestoration=false
                    val map = mutableMapOf<String, String>()
                    val setDeviceCompanyCode = blueConnectEntity?.deviceCompanyCode!!
                    map["manufacturerCode"] = setDeviceCompanyCode
                    // The version sent is whatever the view shows, which is empty after a refresh
                    // until the next 85 reply.
                    map["version"] = findViewById<TextView>(R.id.deviceVersionTv).text.toString()
                    // Each ?: return exits the whole click handler silently when the user was not
                    // logged in at construction.
                    mPresenter?.c100BFirmwareVersionP(
                            username ?: return,
                            apiMd5Key ?: return,
                            timestamp ?: return,
                            map
                    )
                }
            }
            R.id.firmwareRestorationCompat -> {
                LogUtil.e("1111111111111111111111111111111111111111111111111")
                if (deviceMeasureStatus){
                    MaterialDialog(this).show {
                        cancelable(false)
                        message(text = "设备当前处于测量状态中,请先停止测量后升级.")
                        positiveButton(text = "好的") {
                            dismiss()
                        }
                    }
                }else{
                    firmwareRestoration=true
                    val map = mutableMapOf<String, String>()
                    // Restoration always asks for the 434A firmware with an empty version,
                    // whatever the connected device's own code.
                    val setDeviceCompanyCode ="434A"
                    map["manufacturerCode"] = setDeviceCompanyCode
                    map["version"] =""
                    mPresenter?.c100BFirmwareVersionP(
                        username ?: return,
                        apiMd5Key ?: return,
                        timestamp ?: return,
                        map
                    )
                }

            }
            else -> {}
        }
    }

    /**
     * Posts GetDeviceId, GetDeviceVersion and GetDeviceRecordParamsCommand in that order; their
     * replies are handled by the 82, 85 and B9 branches of settingEvent.
     */
    private fun sendCommandGetBasicMsg() {
        val deviceEvents = mutableListOf<BaseEvent>()
        deviceEvents.add(AssetsBlueSendDataEvent("GetDeviceId", "02")) //id
        deviceEvents.add(AssetsBlueSendDataEvent("GetDeviceVersion", "05")) //version
        deviceEvents.add(AssetsBlueSendDataEvent("GetDeviceRecordParamsCommand", "39")) //args
        // intervalRange emits 0, 1, 2 after 1, 501 and 1001 ms, so each command goes out 500 ms
        // after the previous and the index picks the event. Emissions run on the RxJava
        // computation scheduler, not the main thread.
        Observable.intervalRange(0, deviceEvents.size.toLong(), 1, 500, TimeUnit.MILLISECONDS)
                .subscribe {
                    deviceEvents[it.toInt()].post()
                    LogUtil.e("it:$it")
                }
    }

    /**
     * Resets every reply-filled view and hides the real-time container so a refresh shows only
     * values from the new replies.
     */
    private fun clearTextContent() {
        findViewById<TextView>(R.id.deviceIdTv).text = ""//设备id
        findViewById<TextView>(R.id.deviceVersionTv).text = "" //设备版本
        findViewById<TextView>(R.id.measureStatusTv).text = ""//设备测量状态
        findViewById<TextView>(R.id.measureIntervalTv).text = ""//记录间隔
        findViewById<LinearLayoutCompat>(R.id.realTimeContainer).visibility = View.GONE //容器
        findViewById<TextView>(R.id.realTimeSwitchTv).text = "" //实时广播开关
        //温度
        findViewById<TextView>(R.id.tepTv).text = ""
        findViewById<TextView>(R.id.humTv).text = ""
        //时间
        findViewById<TextView>(R.id.realTimeTv).text = ""
        findViewById<TextView>(R.id.recordNumberTv).text = ""//记录存储
        findViewById<TextView>(R.id.startNumberTv).text = ""//开机次数
        findViewById<TextView>(R.id.electricTv).text = "" //电压
    }

    /**
     * Hides the left menu action and turns the right one into the refresh button handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false)
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_refresh)
        return true
    }

    /**
     * Refresh clears the views and resends all three queries; deviceMeasureStatus and
     * isScanBroadcast keep their old values until new replies arrive.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            clearTextContent()
            sendCommandGetBasicMsg()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so every view update
     * is wrapped in runOnUiThread.
     */
    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val response = event.data
        // The first two characters are the reply code and the rest the payload; a reply shorter
        // than two characters yields an empty payload and matches no branch.
        val receiveCmd = response.take(2)
        LogUtil.e("response~~~~~~~~~~~~~~~~~~~~~~$response")
        val responseCmd = if (response.length >= 2) response.substring(2, response.length) else ""
        when (receiveCmd) {
            "82" -> {
                //设备ID
                runOnUiThread {
                    // Only an eight-character payload is shown; any other length leaves the ID
                    // view unchanged.
                    if (responseCmd.length == 8) {
                        findViewById<TextView>(R.id.deviceIdTv).text = responseCmd
                    }
                }
            }
            "85" -> {
                //设备版本
                runOnUiThread {
                    // The payload is hex: for example 0A shows as version 10. An empty or non-hex
                    // payload makes toInt throw.
                    val deviceVersion = responseCmd.toInt(16)
                    findViewById<TextView>(R.id.deviceVersionTv).text = deviceVersion.toString()
                    oldVersion = deviceVersion.toString()
                }
            }
            "B9" -> {
                //数据记录参数
                runOnUiThread {
                    // Fixed character offsets into the hex payload, which must be at least 36
                    // characters or substring throws; characters 0 to 16 and 20 to 24 are not
                    // read.
                    val recordCount = responseCmd.substring(16, 20) //存储次数
                    val deviceStatus = responseCmd.substring(24, 26) //工作状态  1为测量中 其他为空闲
                    val recordInterval = responseCmd.substring(26, 30) //记录间隔
                    val startNumber = responseCmd.substring(30, 32) //开机次数
                    val voltage = responseCmd.substring(32, 36) //电压
                    //存储次数
                    val recordAt = recordCount.toInt(16)
                    findViewById<TextView>(R.id.recordNumberTv).text = recordAt.toString()
                    //设备是否在测量中
                    val deviceWorkStatus = deviceStatus.toInt(16)
                    // Any status other than 1 counts as idle and unlocks the firmware buttons.
                    if (deviceWorkStatus != 1) {
                        deviceMeasureStatus = false
                        findViewById<TextView>(R.id.measureStatusTv).text = "空闲"
                    } else {
                        findViewById<TextView>(R.id.measureStatusTv).text = "测量中"
                        deviceMeasureStatus = true
                    }
                    // The update button appears only after the first B9 reply.
                    findViewById<LinearLayout>(R.id.firmwareUpdateCompat).visibility = View.VISIBLE
                    //间隔
                    val recordIntervalAtTv = recordInterval.toInt(16)
                    findViewById<TextView>(R.id.measureIntervalTv).text =recordIntervalAtTv.toString()
                    //开机次数
                    val startCount = startNumber.toInt(16)
                    findViewById<TextView>(R.id.startNumberTv).text = startCount.toString()
                    //当前电压
                    val df: Float = voltage.toInt(16).toFloat() / 1000
                    val formatDf = String.format("%.1f",df)
                    findViewById<TextView>(R.id.electricTv).text = formatDf
                    // Percentage over 2400 to 3000 mV: 2900 gives ceil(500*100/600.0) = 84. Values
                    // above 3000 show as 100 %, but values below 2400 stay negative.
                    findViewById<TextView>(R.id.electricityTv).text = if (calculateBatteryPercentage(voltage.toInt(16).toFloat()) > 100)"100 %" else "${calculateBatteryPercentage(voltage.toInt(16).toFloat())} %"
                    // Exactly 38 characters means the device appends a real-time broadcast flag;
                    // it syncs isScanBroadcast and requests the current reading with command 15,
                    // which the 95 branch handles.
                    if (responseCmd.length == 38) {
                        //是否打开实时数据
                        val realTimeValue = responseCmd.substring(36, 38).toInt(16)
                        if (realTimeValue != 1) {
                            findViewById<TextView>(R.id.realTimeSwitchTv).text = "关闭"
                        } else {
                            findViewById<TextView>(R.id.realTimeSwitchTv).text = "开启"
                        }
                        isScanBroadcast = realTimeValue == 1

                        findViewById<LinearLayoutCompat>(R.id.realTimeContainer).visibility = View.VISIBLE
                        AssetsBlueSendDataEvent("GetDeviceRealData", "15").post()
                    } else {
                        findViewById<TextView>(R.id.realTimeSwitchTv).text = "不支持"
                        // Removes the bound click so the broadcast screen cannot be opened for
                        // devices without the flag.
                        findViewById<LinearLayout>(R.id.scanBroadcastSwitch).setOnClickListener(null)
                    }
                }
            }
            //实时广播 设置
            "94" -> {
                runOnUiThread {
                    // The payload is not read: each 94 reply flips the locally held state.
                    isScanBroadcast = !isScanBroadcast
                    if (isScanBroadcast) {
                        findViewById<TextView>(R.id.realTimeSwitchTv).text = "开启"
                    } else {
                        findViewById<TextView>(R.id.realTimeSwitchTv).text = "关闭"
                    }
                }
            }
            //实时广播 获取
            "95" -> {
                //实时数据: 年月日时分秒 温度 湿度
                if (responseCmd.length == 20) {
                    runOnUiThread {
                        // Date and time fields are two characters each and shown as written; only
                        // the year is parsed, as decimal, and offset by 2000.
                        val year = responseCmd.substring(0, 2) //年
                        val month = responseCmd.substring(2, 4) //月
                        val date = responseCmd.substring(4, 6) //日
                        val hour = responseCmd.substring(6, 8) //时
                        val minute = responseCmd.substring(8, 10) //分
                        val second = responseCmd.substring(10, 12) //秒
                        // toShort reads the 16-bit hex as signed, so FF9C (65436) becomes -100 and
                        // is shown as -10.0 after dividing by ten.
                        val tep = responseCmd.substring(12, 16).toInt(16).toShort() //温度
                        // Humidity is signed the same way but not scaled: 0032 shows as 50.0.
                        val hum = responseCmd.substring(16, 20).toInt(16).toShort()//湿度
                        val  realTep: Double = tep / 10.00
                        val realHum: Float = hum.toFloat()
                        findViewById<TextView>(R.id.tepTv).text = realTep.toString()
                        findViewById<TextView>(R.id.humTv).text = realHum.toString()
                        findViewById<TextView>(R.id.realTimeTv).text = "${year.toInt() + 2000}-${month}-${date} ${hour}:${minute}:${second}"
                    }
                }
            }
            else -> {
            }
        }
    }


    /**
     * Returns 约N天. Integer math runs through the division by the 800 mV range, then switches to
     * doubles: 2600 mV at interval 60 gives 400*180*1000/800 = 90000, divided by 41 + 9.0/60 =
     * 41.15 is about 2187.1, divided by 24 is about 91.1, and ceil shows 约92.0天. An interval of 0
     * makes 9.0/0 infinite and the result 0.0.
     */
    private fun calculateEndurance(ele:Int, intervalOf: Int): String {
        if (ele == 0) {
            return "约0天"
        }
        // 估算续航
        return "约${ceil(((ele - minVoltage) * batteryCapacityMah * 1000 / (maxVoltage - minVoltage) / (currentDraw + 9.0 / intervalOf) / 24).toDouble())}天"
    }

    /**
     * ceil returns a Double, so 2600 mV gives (400*100)/800.0 = 50.0 and the text 50.0%; below
     * 2200 mV the result is negative.
     */
    private fun calculateBatteryLevel(ele:Int): String {
        if (ele == 0) {
            return "0%"
        }
        return "${ceil((ele - minVoltage) * 100 / (maxVoltage - minVoltage).toDouble())}%"
    }

    private fun calculateBatteryPercentage(currentVoltage: Float): Int {
        // Unclamped here: the caller caps only the upper end.
        return ceil( (currentVoltage - emptyVoltage )*100/(fullVoltage - emptyVoltage).toDouble() ).toInt()
    }

    /**
     * Closes this screen whenever a BlueDFUEvent is posted.
     */
    @Subscribe
    fun settingEvent(event: BlueDFUEvent) {
        finish()
    }

    /**
     * Reads firmwareRestoration as set by the last button press, and oldVersion from the last 85
     * reply, when building the update screen's extras.
     */
    override fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) {
        if (!response.hasNewVersion) {
            MaterialDialog(this).show {
                title(text = "固件升级")
                cancelable(false)
                message(text = "当前固件已是最新版本.")
                positiveButton(text = getString(R.string.confirm)) {
                    dismiss()
                }
            }
        } else {
            AnkoInternals.internalStartActivity(this, C100BFirmwareUpdateActivity::class.java, arrayOf("versionEntity" to response, "connectEntity" to blueConnectEntity, "oldVersion" to oldVersion,"firmwareRestoration" to firmwareRestoration))
        }
    }

    /**
     * Shows the presenter's error text as a toast.
     */
    override fun c100BFirmwareVersionFail(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Required by the contract; download, upgrade-message and permission results are not used on
     * this screen.
     */
    override fun downloadFileSuccess(response: Response<ResponseBody>) {

    }

    override fun c100BBUpgradeEquipMsgSuccess(response: String?) {

    }

    override fun downloadFileFaild(errorMsg: String) {

    }

    override fun c100BBUpgradeEquipMsgFail(errorMsg: String) {

    }
    override fun c100BPermissionsSuccess(response: AssetsPermissionsEntity) {

    }

    override fun c100BPermissionsFail(errorMsg: String) {

    }
}
