/*
 * Collects the inputs for starting a waybill shipment (asset type, asset, a scanned or typed asset
 * code, and a start time) and submits them in two stages. Tapping the start button fills
 * addWillMap and asks the presenter to judge the start using a smaller map. The judge callback
 * then either sends addWillMap at once or first asks the user to confirm a reported problem. The
 * type picker, asset picker and QR scanner report back through onActivityResult, matched by
 * request codes 11, 12 and 59. The username, signature key and timestamp built once in init go
 * with every presenter call.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.permissionx.guolindev.PermissionX
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.eldatec.R
import com.eldatec.app.event.StartRunEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.waybill.operate.DaggerWayBillStartRunComponent
import com.eldatec.di.module.waybill.operate.WayBillStartRunModule
import com.eldatec.mvp.contract.waybill.operate.WayBillStartRunContract
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import com.eldatec.mvp.model.entity.WayBillTypeResponse
import com.eldatec.mvp.presenter.waybill.WayBillStartRunPresenter
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_way_bill_start_run.*

import org.jetbrains.anko.startActivityForResult

class WayBillStartRunActivity : BaseActivity<WayBillStartRunPresenter>(), WayBillStartRunContract.View {

    /**
     * Stays 0 until an asset is picked, and goes back to 0 when the asset type changes, so an
     * asset of the old type is not sent.
     */
    private var assetId = 0
    var code: String? = null
    var id = 0
    /**
     * Holds the last picked asset id, so assetCodeEt is cleared only when a different asset comes
     * back.
     */
    var lastAssetCode = 0
    var organizationId = 0

    /**
     * The body of the final start request. It is cleared and refilled on each start click and read
     * later by onStartRunJudgeSuccess, so it must be filled before the judge call is made.
     */
    val addWillMap = HashMap<String, String>()

    /**
     * Starts at 1 like assetType, so picking type 1 first does not clear anything.
     */
    var lastAssetTypeCode = 1
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    // 物资类型编码默认是1 secass
    private var assetType = 1


    /**
     * Runs at construction, before the activity is created. Only when the stored login flag is
     * true does it parse the stored user JSON and derive apiMd5Key from username, token and
     * timestamp; otherwise the three fields stay null.
     */
    init {

        val loginTag = MmkvKeyValueMgr.get("login", false) as Boolean
        if (loginTag) {
            //获取用户名和APIkey
            timestamp = DateUtils().timestamp
            val gson = Gson()
            val userInfo = gson.fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username

            // 这里的时间戳是会变化的
            val token = userInfo.token
            // Fetched again right before signing, so the key and the timestamp sent with it match.
            // It is not refreshed later, so every request from this screen reuses this pair.
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillStartRunComponent.builder()
            .appComponent(appComponent)
            .wayBillStartRunModule(WayBillStartRunModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_start_run
    }

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<Toolbar>(R.id.toolbar).apply {
            title = ""
            toolbarTitle.text = context.getString(R.string.shipp_options)
            this@WayBillStartRunActivity.setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }

        // The id and organization come from the launching screen; without extras they stay 0 and
        // are sent as "0".
        val extras = intent.extras
        if (extras != null) {
            code = extras.getString("code")
            id = extras.getInt("id")
            organizationId = extras.getInt("organizationId")

        }
        codeTv.text = code.toString()

        //加载系统时间
        val nowTimeHour = DateUtils().nowTimeHour
        // Defaults the start time to the current time; the start click later appends ":00" for
        // seconds.
        startRunTimeTv.text = nowTimeHour.toString()
    }

    @OnClick(R.id.assetCodeIv, R.id.assetLL, R.id.assetTypeLL, R.id.startRunTimeLL, R.id.startRunBtn)
    fun onViewClicked(view: View) {
        when (view.id) {

            R.id.assetCodeIv -> {        //物资扫码

                // Asks for the camera through PermissionX, with one dialog explaining a denial
                // that can be asked again and another pointing to settings. The scanner opens only
                // when every requested permission is granted, and its result returns under request
                // code 59.
                PermissionX.init(this)
                    .permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason { scope, deniedList ->
                        scope.showRequestReasonDialog(
                            deniedList,
                            "Acme Freight App 需要获取相机权限来扫描物资编码信息",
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
                        if (allGranted) {
                            //扫描二维码
                            val zxingConfig = ZxingConfig()
                            zxingConfig.isFullScreenScan = false
                            startActivityForResult<CaptureActivity>(
                                59,
                                "zxingConfig" to zxingConfig
                            )
                        } else {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }

            } //物资类型：
            R.id.assetTypeLL -> {
                // Passes the current type along; the picked type comes back under request code 11.
                startActivityForResult<WayBillAssetTypeActivity>(
                    11,
                    "assetType" to assetType
                )
            }


            //物资信息
            R.id.assetLL -> {
                // Sends type, current asset id and organization to the asset picker; its result is
                // accepted under request code 12 only with result code 13.
                startActivityForResult<WayBillAssetActivity>(
                    12,
                    "assetType" to assetType,
                    "assetId" to assetId,
                    "orginzeId" to organizationId
                )
            }

            //开动时间
            R.id.startRunTimeLL -> {
                //时间
                val text = startRunTimeTv.text.toString()
                // startRunTimeTv is handed to the dialog; the start click reads whatever text it
                // holds at that moment.
                BottomTimeDialog.showBottomTime(this, text, startRunTimeTv)

            }
            //开动
            R.id.startRunBtn -> {

                // Clearing first means only values from this click reach the later start request.
                addWillMap.clear()
                val assetCode = codeTv.text.toString()
                // An asset is required; the check looks at the shown asset name, not at assetId.
                if (TextUtils.isEmpty(assetTv.text.toString())) {
                    showToast(resources.getString(R.string.please_select_asset))
                    return
                }
                val assetCodeInput = assetCodeEt.text.toString()
                val startRunTime = startRunTimeTv.text


                addWillMap["waybillid"] = id.toString()
                addWillMap["ptype"] = 1.toString()
                addWillMap["assettype"] = assetType.toString()
                addWillMap["assetid"] = assetId.toString()
                //前面自动填了当前时间 dataPicker加00为秒
                val startRunTimes = "${startRunTime}:00"
                // If startRunTimeTv holds a time down to minutes, appending ":00" gives the
                // seconds form passed to DateUtils.timeStamp, whose result is sent as systemtime.
                val systemTime: String = DateUtils().timeStamp(startRunTimes)
                addWillMap["systemtime"] = systemTime
                addWillMap["assetCode"] = assetCodeInput

                // The judge request needs only type, asset and organization; the shipment itself
                // is sent afterwards from onStartRunJudgeSuccess using addWillMap.
                val map = HashMap<String, String>()
                map["assetType"] = assetType.toString()
                map["assetId"] = assetId.toString()
                map["organizationId"] = organizationId.toString()

                //判断开动的
                mPresenter?.startRunJudgeP(username!!, apiMd5Key!!, timestamp!!, map)
            }


        }
    }

    override fun onWayBillStartRunSuccess(response: ApiResponse<Any?>) {
        val code = response.status
        val msg = response.message
        // Status "1" posts StartRunEvent, shows a success toast and closes the screen; any other
        // status only shows the server message.
        if (code == "1") {
            //开动
            StartRunEvent().post()
            showToast(getString(R.string.successful_shipment_waybill))

            //关闭当前页面
            finish()

        } else {
            showToast(msg)
        }
    }

    override fun onWayBillStartRunFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onStartRunJudgeSuccess(response: ApiResponse<StartRunJudgeResponse>) {
        val code = response.status
        val msg = response.message

        // Only status "1" with non-null data goes on; null data ends here with no message.
        if (code == "1") {
            val data = response.data
            if (data != null) {
                //是否有提醒 1 提醒 ，0：不提醒
                if (data.hasProblem == "1") {
                    val dialog = MaterialDialog(this)
                    dialog.title(text = resources.getString(R.string.shipp_prompt))
                    dialog.message(text = "${data.problem},${resources.getString(R.string.is_confirm_shipment)}")
                    dialog.positiveButton(text = resources.getString(R.string.confirm_shipment)) {
                        mPresenter?.wayBillStartRunP(username!!, apiMd5Key!!, timestamp!!, addWillMap)
                    }
                    dialog.negativeButton(R.string.cancel)
                    dialog.show()
                } else {
                    mPresenter?.wayBillStartRunP(username!!, apiMd5Key!!, timestamp!!, addWillMap)
                }
            }
        } else {
            showToast(msg)
        }

    }

    override fun onStartRunJudgeFaild(errorMsg: String) {

        showToast(errorMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //物资类型选择返回
        if (requestCode == 11 && resultCode == 0) {

            data?.let {
                val extras = it.extras ?: return

                val waybillType = extras.getSerializable("item") as WayBillTypeResponse

                val assetType = waybillType.assetType
                val typeName = waybillType.typeName

                assetTypeTv.text = typeName

                this.assetType = assetType

                // A changed type empties the asset name, code and assetId. For example, switching
                // from 1 to 2 clears all three, while picking 1 again keeps them.
                if (assetType != lastAssetTypeCode) {
                    lastAssetTypeCode = assetType
                    assetTv.text = ""
                    assetCodeEt.setText("")
                    assetId = 0
                }

            }


        }

        if (requestCode == 12 && resultCode == 13) {

            data?.let {
                val extras = it.extras ?: return

                // The asset picker returns its choice as a serializable "item" holding the name
                // and id.
                val itemAssets = extras.getSerializable("item") as WayBillAssetseResponse

                val assetName = itemAssets.assetName
                val assetId = itemAssets.id

                this.assetTv.text = assetName
                this.assetId = assetId
                // A different asset clears the typed or scanned code; picking the same id again
                // keeps it.
                if (this.assetId != this.lastAssetCode) {
                    assetCodeEt.setText("")
                    lastAssetCode = this.assetId
                }

            }

        }

        // The scanner result is read whatever the resultCode. A non-null "codedContent" fills
        // assetCodeEt, which the start click sends as assetCode.
        if (requestCode == 59) {
            //处理扫码结果


            if (data != null) {
                val extras = data.extras ?: return

                val codedContent = extras.getString("codedContent")

                if (codedContent != null) {

                    assetCodeEt.setText(codedContent)

                }


            }

        }

    }
}
