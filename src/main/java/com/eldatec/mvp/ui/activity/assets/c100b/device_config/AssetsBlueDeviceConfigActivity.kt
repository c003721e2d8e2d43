/*
 * Builds the settings hub for a connected Bluetooth device; each menu entry opens a sub-screen.
 * Five entries stay hidden unless the logged-in user's permission list contains the matching
 * AppSetting key. During construction, init reads the login flag and the cached user JSON from
 * MmkvKeyValueMgr to get the username, an MD5 key and the permissions. initData then reads the
 * device entity from the intent extras and posts a measure-status request. The reply, type "8A",
 * sets measureStatus, which decides whether local firmware upgrade may start. A BlueDFUEvent
 * closes the screen. Dagger injects the presenter, but every contract View callback here is empty.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.device_config

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsFirmwareUpdateComponent
import com.eldatec.di.module.assets.c100b.AssetsFirmwareUpdateModule
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import com.eldatec.mvp.model.entity.AssetsBlueConnectEntity
import com.eldatec.mvp.presenter.assets.c100b.AssetsFirmwareUpdatePresenter
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsBlueAllDataActivity
import com.eldatec.mvp.ui.activity.assets.c100b.local_upgrade.C100BLocalFirwareUpdateActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import kotlinx.android.synthetic.main.activity_assets_blue_device_config.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

import retrofit2.Response

class AssetsBlueDeviceConfigActivity : BaseActivity<AssetsFirmwareUpdatePresenter>(),
    AssetsFirmwareUpdateContract.View {

    /**
     * These three fields are filled only in init and only when logged in; otherwise they stay
     * null.
     */
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null
    /**
     * The empty default means no permission-gated entry is shown when nobody is logged in.
     */
    private var permissionsList: List<String> = ArrayList()//判断是否具备蓝牙相关权限
    private var blueConnectEntity: AssetsBlueConnectEntity? = null
    /**
     * Written only from an "8A" reply, so it stays 0 until the device answers.
     */
    private var measureStatus = 0//测量的状态 0表示非测量状态 1表示测量状态

    init {
        // Runs at construction, before onCreate; the !! throws if the store returns null for
        // "login".
        val isLogin = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (isLogin) {
            timestamp = DateUtils().timestamp
            val user = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = user.username
            val token = user.token
            timestamp = DateUtils().timestamp
            // The key is derived from the username, the token and the timestamp taken on the line
            // above, which overwrites the first one.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            permissionsList = user.permissions
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsFirmwareUpdateComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .assetsFirmwareUpdateModule(AssetsFirmwareUpdateModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = "设备配置"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        //获取传入的设备信息
        val extras = intent.extras
        if (extras != null) {
            // Without extras the entity stays null, and the entries below then pass null or the
            // text "null".
            blueConnectEntity =
                extras.getSerializable("dataEntity") as AssetsBlueConnectEntity
        }
        //请求设备测量状态
        AssetsBlueSendDataEvent("GetDeviceMeasureStatus", "0A").post()
        LogUtil.e("权限:${permissionsList}")
        //跟根据列表权限显示对应的条目
        if (permissionsList.isNotEmpty()) {
            if (permissionsList.contains(AppSetting.c100BCalibration)) {
                dataCorrection.visibility = View.VISIBLE
            }
            if (permissionsList.contains(AppSetting.c100BChangeMainSerial)) {
                modifyId.visibility = View.VISIBLE
            }
            if (permissionsList.contains(AppSetting.c100BBluetoothParameters)) {
                broadcastConnectionInterval.visibility = View.VISIBLE
            }
            if (permissionsList.contains(AppSetting.c100BBluetCommandTest)) {
                commandTestCompat.visibility = View.VISIBLE
            }
            if (permissionsList.contains(AppSetting.c100BBluetLocalUpgrade)) {
                localFirmwareUpgrade.visibility = View.VISIBLE
            }
        }
    }

    @OnClick(
        R.id.deleteAllData,
        R.id.modifyId,
        R.id.dataCorrection,
        R.id.allData,
        R.id.localFirmwareUpgrade,
        R.id.broadcastConnectionInterval,
        R.id.commandTestCompat,
        R.id.lowPowerWarning
    )
    fun onViewClicked(view: View) {
        when (view.id) {
            //删除所有测量数据
            R.id.deleteAllData -> {
                startActivity<AssetsBlueDeleteAllDataActivity>()
            }
            //修改设备id
            R.id.modifyId -> {
                startActivity<AssetsModifyIdActivity>()
            }
            //数据校正
            R.id.dataCorrection -> {
                startActivity<AssetsDataCorrectionActivity>()
            }
            //所有数据
            R.id.allData -> {
                // toString() on a null deviceId or entity produces the string "null", not a null
                // extra.
                startActivity<AssetsBlueAllDataActivity>(
                    "deviceID" to (blueConnectEntity?.deviceId.toString()),
                    "companyCode" to (blueConnectEntity?.deviceCompanyCode.toString())
                )
            }
            //本地固件升级
            R.id.localFirmwareUpgrade -> {
                // If no "8A" reply has arrived yet, measureStatus is still 0 and the upgrade
                // screen opens.
                if (measureStatus == 1) {//处于测量状态
                    val dialog = MaterialDialog(this)
                    dialog.cancelable(false)
                    dialog.message(text = "设备当前处于测量状态中,请先停止测量后升级.")
                    dialog.positiveButton(text = "好的") { dialog ->
                        // Invoked on positive button click
                        dialog.dismiss()
                    }
                    dialog.show()
                } else {
                    // deviceMac is passed as null when no entity was supplied.
                    startActivity<C100BLocalFirwareUpdateActivity>("deviceMac" to blueConnectEntity?.deviceMac)
                }
            }
            //蓝牙广播连接间隔
            R.id.broadcastConnectionInterval -> {
                startActivity<AssetsBroadcastConnectionIntervalActivity>()
            }
            //蓝牙指令测试
            R.id.commandTestCompat -> {
                startActivity<AssetsBlueCommandTestActivity>()
            }
            //低电量告警
            R.id.lowPowerWarning -> {
                startActivity<LowPowerWarningActivity>()
            }
            else -> {
            }
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val response = event.data
        val msgType = response.take(2)
        LogUtil.e("AssetsBlueDeviceConfigActivity~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~${response}")
        var responseData = ""
        // When the response is two characters or shorter, responseData is empty.
        if (response.length >= 2) {
            responseData = response.substring(2, response.length)
        }
        when (msgType) {
            //获取设备的测量状态
            "8A" -> {
                runOnUiThread {
                    // Only a two-character hex payload is accepted: "01" sets measureStatus to 1,
                    // which blocks the upgrade. A payload such as "1" or "0001" leaves the
                    // previous value.
                    if (responseData.length == 2) {
                        // toInt throws on non-hex characters such as "ZZ".
                        measureStatus = responseData.toInt(radix = 16)
                        LogUtil.e("measureStatusvsdvsdvsdddvds~~~~~~~~~~~~~~~~~~~~~~${measureStatus}")
                    }
                }
            }
        }
    }

    //DFU升级事件,返回上页
    @Subscribe
    fun settingEvent(event: BlueDFUEvent) {
        // Closes this hub whenever a DFU event is posted.
        finish()
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_blue_device_config
    }

    /**
     * The firmware and permission callbacks from the presenter contract do nothing on this screen.
     */
    override fun c100BFirmwareVersionFail(errorMsg: String) {
    }

    override fun c100BPermissionsFail(errorMsg: String) {
    }

    override fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) {
    }

    override fun c100BPermissionsSuccess(response: AssetsPermissionsEntity) {
    }

    override fun c100BBUpgradeEquipMsgSuccess(response: String?) {
    }

    override fun c100BBUpgradeEquipMsgFail(errorMsg: String) {
    }

    override fun downloadFileSuccess(response: Response<ResponseBody>) {
    }

    override fun downloadFileFaild(errorMsg: String) {
    }

}
