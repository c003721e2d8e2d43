/*
 * Acts as the menu screen for a connected device and opens one sub-screen for each tapped entry.
 * When the class is constructed it reads the signed-in user from MMKV. In initData that user's
 * permission list decides which optional entries are shown. initData also takes the scan entity
 * from the intent extras and posts "GetDeviceMeasureStatus" with payload "0A". A reply with head
 * "8A" updates measureStatus, and the local firmware upgrade entry checks that value before it
 * opens the upgrade screen. A BlueDFUEvent closes the screen.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.device_config

import android.os.Bundle
import android.view.View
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
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsFirmwareUpdateComponent
import com.eldatec.di.module.assets.c100b.AssetsFirmwareUpdateModule
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import com.eldatec.mvp.presenter.assets.c100b.AssetsFirmwareUpdatePresenter
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsBlueAllDataActivity
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.mvp.ui.activity.assets.c100b.local_upgrade.C100BLocalFirwareUpdateActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_assets_blue_device_config.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

import retrofit2.Response

/**
 * 设备配置
 * 0:正常,1:测量中
 */
class C100BDeviceConfigActivity : BaseActivity<AssetsFirmwareUpdatePresenter>(), AssetsFirmwareUpdateContract.View {

    /**
     * Dagger builds the component from the app component and a module that wraps this view, then
     * injects the presenter into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) =
            DaggerAssetsFirmwareUpdateComponent
                    .builder()
                    .appComponent(appComponent)
                    .assetsFirmwareUpdateModule(AssetsFirmwareUpdateModule(this))
                    .build()
                    .inject(this)

    /**
     * This stays null when the intent has no extras. In that case "All data" passes deviceID as
     * the text "null" and companyCode as null.
     */
    private var blueConnectEntity: C100BScanConnectEntity? = null
    /**
     * The value starts at 0 and changes only when the "8A" branch of settingEvent handles a reply.
     */
    private var measureStatus = 0
    /**
     * The list stays empty unless the user is logged in, and then initData reveals no optional
     * entries.
     */
    private var permissionsList: List<String> = ArrayList()
    private var username: String? = null
    private var timestamp: String? = null
    private var apiMd5Key: String? = null

    /**
     * This block runs during construction, before initData. It fills the user fields only when the
     * stored "login" flag is true, by parsing the stored "user" JSON into UserInfo.
     */
    init {
        val loginStatus = MmkvKeyValueMgr.get("login", false) as Boolean
        if (loginStatus) {
            timestamp = DateUtils().timestamp
            val moshi = Gson()
            val userInfo = moshi.fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val userToken = userInfo.token
            timestamp = DateUtils().timestamp
            val md5Utils = Md5Utils()
            // The key is built from the username, the token and the timestamp that was just taken.
            apiMd5Key = md5Utils.apiMd5Key(username!!, userToken, timestamp!!)
            permissionsList = userInfo.permissions
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle!!.text = "设备配置"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        val bundle = intent.extras
        if (bundle != null) {
            // When extras exist, they must hold "dataEntity", because the non-null cast throws if
            // that key is missing.
            blueConnectEntity = bundle.getSerializable("dataEntity") as C100BScanConnectEntity
        }
        // The reply is handled in the "8A" branch of settingEvent, which sets measureStatus.
        AssetsBlueSendDataEvent("GetDeviceMeasureStatus", "0A").post()
        LogUtil.e("权限:$permissionsList")
        // Each permission reveals one entry. The visibility of entries that are not checked here
        // is not changed by this code.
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

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_assets_blue_device_config

    @OnClick(R.id.dataCorrection, R.id.modifyId, R.id.lowPowerWarning, R.id.broadcastConnectionInterval, R.id.commandTestCompat, R.id.allData, R.id.deleteAllData, R.id.localFirmwareUpgrade)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.dataCorrection -> {
                startActivity<AssetsDataCorrectionActivity>()
            }
            R.id.modifyId -> {
                startActivity<AssetsModifyIdActivity>()
            }
            R.id.lowPowerWarning -> {
                startActivity<LowPowerWarningActivity>()
            }
            R.id.broadcastConnectionInterval -> {
                startActivity<AssetsBroadcastConnectionIntervalActivity>()
            }
            R.id.commandTestCompat -> {
                startActivity<AssetsBlueCommandTestActivity>()
            }
            R.id.allData -> {
                // Both values come from the scan entity. The safe call means a missing entity does
                // not throw here.
                startActivity<AssetsBlueAllDataActivity>("deviceID" to blueConnectEntity?.deviceId.toString(), "companyCode" to blueConnectEntity?.deviceCompanyCode)
            }
            R.id.deleteAllData -> {
                startActivity<AssetsBlueDeleteAllDataActivity>()
            }
            R.id.localFirmwareUpgrade -> {
                // Only the value 1 blocks the upgrade; 0 or any other parsed value opens the
                // upgrade screen.
                if (measureStatus == 1) {
                    MaterialDialog(this)
                            .cancelable(false)
                            .message(text = "设备当前处于测量状态中,请先停止测量后升级.")
                            .apply {
                                positiveButton(text = "好的") {
                                    dismiss()
                                }
                            }.show()
                } else {
                    // The MAC address is passed as null when no scan entity was received.
                    startActivity<C100BLocalFirwareUpdateActivity>("deviceMac" to blueConnectEntity?.deviceMac)
                }
            }
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val data = event.data
        // A reply shorter than two characters gives a short head that matches no branch.
        val operateHead = data.take(2)
        // For example, the reply "8A01" gives head "8A" and data "01".
        val oprateData = if (data.length >= 2) data.substring(2, data.length) else ""
        when (operateHead) {
            "8A" -> {
                // The write happens on the main thread, the same thread on which the click handler
                // reads measureStatus.
                runOnUiThread {
                    // The two hex characters are parsed in base 16, so "01" becomes 1 and "0A"
                    // becomes 10. Data of any other length leaves measureStatus unchanged.
                    if (oprateData.length == 2) {
                        measureStatus = oprateData.toInt(16)
                    }
                }

            }
        }
    }

    /**
     * These are callbacks required by AssetsFirmwareUpdateContract.View; this screen takes no
     * action in any of them.
     */
    override fun c100BBUpgradeEquipMsgFail(errorMsg: String) {
    }

    override fun c100BBUpgradeEquipMsgSuccess(response: String?) {
    }

    override fun c100BPermissionsFail(errorMsg: String) {
    }

    override fun c100BPermissionsSuccess(response: AssetsPermissionsEntity) {
    }

    override fun downloadFileFaild(errorMsg: String) {
    }

    override fun downloadFileSuccess(response: Response<ResponseBody>) {
    }

    override fun c100BFirmwareVersionFail(errorMsg: String) {
    }

    override fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) {
    }

    /**
     * 收到BlueDFUEvent时退出当前页面
     */
    @Subscribe
    fun settingEvent(event: BlueDFUEvent) {
        finish()
    }
}
