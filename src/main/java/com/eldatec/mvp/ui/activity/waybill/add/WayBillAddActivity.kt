/*
 * Runs a screen that creates a waybill. It collects a waybill number, an organization, an asset
 * type and asset, shipper and receiver details, temperature limits and an optional
 * immediate-shipping start, then submits them through the injected presenter. Pickers and the
 * barcode scanner are started with startActivityForResult, and their results come back in
 * onActivityResult, which fills fields and resets dependent selections. The username, signed key
 * and timestamp are computed once, when the instance is constructed, and every presenter call
 * reuses them. With immediate shipping, submission runs in two steps, startRunJudgeP and then
 * wayBillP, both working from the shared addWillMap.
 */
package com.eldatec.mvp.ui.activity.waybill.add

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.permissionx.guolindev.PermissionX
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.eldatec.MyApplication
import com.eldatec.R
import com.eldatec.app.event.AddWayBillEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.waybill.add.DaggerAddWayBillComponent
import com.eldatec.di.module.waybill.add.AddWayBillModule
import com.eldatec.mvp.contract.waybill.add.AddWayBillContract
import com.eldatec.mvp.model.entity.CommonCompany
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import com.eldatec.mvp.model.entity.WayBillTypeResponse
import com.eldatec.mvp.presenter.waybill.AddWayBillPresenter
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.activity.waybill.ice_floe.LceFloeScanActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillAssetActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillAssetTypeActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.Injection
import com.eldatec.persistence.ice_floe.IceFloeInfo
import com.eldatec.persistence.ice_floe.IceFlorInfoViewModel
import com.eldatec.persistence.ice_floe.IceFlorViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal
import org.jetbrains.anko.startActivityForResult

/**
 * Implements AddWayBillContract.View, so the presenter reports request outcomes through the
 * on*Success and on*Faild callbacks below.
 */
class WayBillAddActivity : BaseActivity<AddWayBillPresenter>(), AddWayBillContract.View {
    /**
     * Id of the last asset picked. When a new pick differs, the scanned asset code is cleared. It
     * starts at 0, the same value that assetId uses for "none".
     */
    var lastAssetCode = 0
    private lateinit var viewModelFactory: IceFlorViewModelFactory
    /**
     * 0 means no asset is selected. It is reset to 0 when the asset type or organization changes,
     * and it is sent as "0" when shipping is not immediate.
     */
    private var assetId: Int = 0
    /**
     * Starts at 3, the only type for which the ice-floe section can become visible.
     */
    private var assetType: Int = 3
    /**
     * "1" means the shipper block and "2" the receiver block. It is set just before the company
     * picker opens, because both pickers share request code 14 and only this field tells the
     * result which block to fill.
     */
    private var companyType: String = "0"
    var currentOrginzeName = ""
    /**
     * Request parameters shared by submitData and onStartRunJudgeSuccess. They must survive until
     * the judge callback calls wayBillP, and they are cleared at the start of each submit.
     */
    val addWillMap = HashMap<String, String>()
    /**
     * Starts at 1, so the first type pick other than 1 clears the asset name, id, code and
     * ice-floe codes.
     */
    var lastAssetTypeCode = 1
    /**
     * Ice-floe codes returned by LceFloeScanActivity (request 61). The list is passed back when
     * that screen reopens, shown comma-joined, and cleared when the asset type changes.
     */
    var iceFlorList = mutableListOf<String>()
    /**
     * Flag read from MyApplication at construction. It is one of the three conditions that show
     * the ice-floe section.
     */
    var iceFloe = MyApplication.iceFloe
    /**
     * Created lazily by viewModels, so viewModelFactory must be assigned in initData before the
     * first access, which happens in insertIceFloe.
     */
    private val viewModel: IceFlorInfoViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()
    /**
     * timestamp, username and apiMd5Key stay null unless the login flag was true at construction.
     * Every presenter call unwraps them with !!, so those calls depend on that flag.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    /**
     * Taken from the stored user and replaced by the organization picker. It is sent as
     * organizationId and passed to the asset and company pickers.
     */
    var currentOrginzeId = 0
    /**
     * Compared with currentOrginzeId after an organization pick to decide whether the selected
     * asset is cleared.
     */
    var lastOrginzeId = 0

    /**
     * Runs at construction, before onCreate. It reads the "login" flag and the "user" JSON from
     * MMKV and derives the request credentials once for the screen's lifetime.
     */
    init {
        val value = MmkvKeyValueMgr["login", false] as Boolean
        if (value) {
            timestamp = DateUtils().getTimestamp()
            val gson = Gson()
            val userinfo = MmkvKeyValueMgr["user", ""] as String
            val userObject = gson.fromJson(userinfo, UserInfo::class.java)
            username = userObject.username
            val token = userObject.token
            timestamp = DateUtils().getTimestamp()
            // The key combines username, token and this timestamp, so every request must send the
            // same timestamp alongside it. That is why both are kept as fields.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = userObject.organizationName
            currentOrginzeId = userObject.organizationId
            lastOrginzeId = currentOrginzeId
        }
    }

    /**
     * ButterKnife routes clicks on these ids to onViewClicked. A view whose id is not listed here
     * never reaches the when below.
     */
    @OnClick(
        R.id.assetTypeLL,
        R.id.assetLL,
        R.id.shipperChooseCompanyTv,
        R.id.shipperCleanTv,
        R.id.receiveChooseCompanyTv,
        R.id.receiveCleanTv,
        R.id.scanIv,
        R.id.assetCodeIv,
        R.id.origanizeChoose,
        R.id.startRunTimeLL,
        R.id.iceFlorIv,
        R.id.confirmIceFlor
    )
    /**
     * Dispatches by view id. Each picker uses its own request code, which onActivityResult
     * matches: 51 organization, 12 asset, 11 asset type, 10 waybill barcode, 58 asset-code
     * barcode, 14 company and 61 ice floe.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.origanizeChoose -> {
                // Passes the current organization id and name to the picker.
                startActivityForResult<OrganizeActivity>(
                    51,
                    "orginzeId" to currentOrginzeId,
                    "orginzeName" to currentOrginzeName
                )
            }
            R.id.assetLL -> {
                // Sends the current type, the selected asset id and the organization, so the asset
                // picker works within the current selections.
                startActivityForResult<WayBillAssetActivity>(
                    12,
                    "assetType" to assetType,
                    "assetId" to assetId,
                    "orginzeId" to currentOrginzeId
                )
            }
            R.id.assetTypeLL -> {
                startActivityForResult<WayBillAssetTypeActivity>(
                    11,
                    "assetType" to assetType
                )
            }
            R.id.scanIv -> {
                // Asks for CAMERA through PermissionX. A reason dialog appears after a denial, and
                // a settings dialog appears when the request can only be granted in settings. The
                // scanner opens with request 10 only when every permission is granted; otherwise a
                // toast is shown.
                PermissionX.init(this).permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason { scope, deniedList ->
                        scope.showRequestReasonDialog(
                            deniedList,
                            "Freight Tracker App 需要获取相机权限来扫描运单号",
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
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            // Non-full-screen scan configuration, passed to CaptureActivity under
                            // the "zxingConfig" key.
                            val config = ZxingConfig()
                            config.isFullScreenScan = false
                            startActivityForResult<CaptureActivity>(
                                10,
                                "zxingConfig" to config
                            )
                        } else {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
            }
            R.id.assetCodeIv -> {
                // Same permission flow as the waybill scan. Request code 58 sends the decoded text
                // to the asset-code field instead of the waybill number.
                PermissionX.init(this).permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason { scope, deniedList ->
                        scope.showRequestReasonDialog(
                            deniedList,
                            "Freight Tracker App 需要获取相机权限来扫描物资编码信息",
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
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            val config = ZxingConfig()
                            config.isFullScreenScan = false
                            startActivityForResult<CaptureActivity>(
                                58,
                                "zxingConfig" to config
                            )
                        } else {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
            }
            R.id.receiveChooseCompanyTv -> {
                companyType = "2"
                startActivityForResult<WayBillCommonCompanyActivity>(
                    14,
                    "companyType" to "2",
                    "organizationId" to currentOrginzeId
                )
            }
            R.id.receiveCleanTv -> {
                // Asks for confirmation before emptying the four receiver fields. Cancelling
                // leaves them unchanged.
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = getString(R.string.empty_receiver))
                dialog.positiveButton(R.string.confirm) {
                    findViewById<EditText>(R.id.receiveCompanyEt).setText("")
                    findViewById<EditText>(R.id.receiveAddressEt).setText("")
                    findViewById<EditText>(R.id.receivePeopleEt).setText("")
                    findViewById<EditText>(R.id.receiveTelEt).setText("")
                }
                dialog.negativeButton(R.string.cancel) {
                }
                dialog.show()
            }
            R.id.shipperChooseCompanyTv -> {
                companyType = "1"
                startActivityForResult<WayBillCommonCompanyActivity>(
                    14,
                    "companyType" to "1",
                    "organizationId" to currentOrginzeId
                )
            }
            R.id.shipperCleanTv -> {
                // Same confirmation flow as the receiver clear, applied to the four shipper
                // fields.
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = getString(R.string.clear_shipper))
                dialog.positiveButton(R.string.confirm) {
                    findViewById<EditText>(R.id.shipperCompanyEt).setText("")
                    findViewById<EditText>(R.id.shipperAddressEt).setText("")
                    findViewById<EditText>(R.id.shipperPeopleEt).setText("")
                    findViewById<EditText>(R.id.shipperTelEt).setText("")
                }
                dialog.negativeButton(R.string.cancel)
                dialog.show()
            }
            R.id.startRunTimeLL -> {
                // The current text and the TextView itself are handed to the dialog, so it starts
                // from the shown time and writes the chosen one back into the same view.
                val oldTime = findViewById<TextView>(R.id.startRunTimeTv).text.toString()
                BottomTimeDialog.showBottomTime(
                    this,
                    oldTime,
                    findViewById<TextView>(R.id.startRunTimeTv)
                )
            }
            R.id.iceFlorIv -> {
                // Passes the codes collected so far. The returned list replaces them under request
                // 61.
                startActivityForResult<LceFloeScanActivity>(61, "iceFlor" to iceFlorList)
            }
            R.id.confirmIceFlor -> {
                // Only logs the shown codes; nothing is stored here.
                LogUtil.e("添加的冰排信息为:${findViewById<TextView>(R.id.iceFlorTv).text}")
            }
        }
    }

    /**
     * Scanner results (10 and 58) are accepted whatever the resultCode is. Picker results need a
     * matching pair: 11/0, 12/13, 14/15, 51/52 and 61/62. Missing data or extras ends handling
     * early without changing anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            if (data != null) {
                val bundle = data.extras ?: return
                // The scanner returns the decoded text under "codedContent"; nothing is written
                // when that key is absent.
                val result = bundle.getString("codedContent")
                if (result != null) {
                    findViewById<EditText>(R.id.barCodeEt).setText(result.toString())
                }
            }
        } else if (requestCode == 58) {
            if (data != null) {
                val bundle = data.extras ?: return
                val result = bundle.getString("codedContent")
                if (result != null) {
                    findViewById<EditText>(R.id.assetCodeEt).setText(result.toString())
                }
            }
        } else if (requestCode == 11 && resultCode == 0) {
            if (data != null) {
                val bundle = data.extras ?: return
                val wayBillTypeResponse = bundle.getSerializable("item") as WayBillTypeResponse
                val currentAssetType = wayBillTypeResponse.assetType
                val typeName = wayBillTypeResponse.typeName
                findViewById<TextView>(R.id.assetTypeTv).setText(typeName)
                assetType = currentAssetType
                // Dependent fields are reset only on a real type change. For example, with
                // lastAssetTypeCode 1, picking type 3 stores 3 and clears the asset name, assetId,
                // asset code and ice-floe codes; picking 3 again keeps them.
                if (assetType != lastAssetTypeCode) {
                    lastAssetTypeCode = assetType
                    findViewById<TextView>(R.id.assetTv).setText("")
                    assetId = 0
                    findViewById<EditText>(R.id.assetCodeEt).setText("")
                    findViewById<TextView>(R.id.iceFlorTv).setText("")
                    iceFlorList.clear()
                }
                // The ice-floe section is shown only when the iceFloe flag is on, the type is 3
                // and the username equals the fixed value. initData's switch listener applies the
                // same test.
                if (iceFloe && assetType == 3 && username == "sampleuser") {
                    findViewById<LinearLayout>(R.id.iceFloeCompat).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.iceFloeCompat).visibility = View.GONE
                }
            }
        } else if (requestCode == 12 && resultCode == 13) {
            if (data != null) {
                val bundle = data.extras ?: return
                val assetseResponse = bundle.getSerializable("item") as WayBillAssetseResponse
                val currentAssetName = assetseResponse.assetName
                val currentAssetId = assetseResponse.id
                findViewById<TextView>(R.id.assetTv).setText(currentAssetName)
                assetId = currentAssetId
                // A scanned asset code belongs to the previous asset, so it is cleared when a
                // different asset id arrives.
                if (assetId != lastAssetCode) {
                    lastAssetCode = assetId
                    findViewById<EditText>(R.id.assetCodeEt).setText("")
                }
            }
        } else if (requestCode == 14 && resultCode == 15) {
            if (data != null) {
                val bundle = data.extras ?: return
                val commonCompany = bundle.getSerializable("item") as CommonCompany
                val address = commonCompany.address
                val clientName = commonCompany.clientname
                val linkPhone = commonCompany.linkphone
                val linkUser = commonCompany.linkuser

                // Any companyType other than "1" fills the receiver block.
                if (companyType == "1") {
                    findViewById<EditText>(R.id.shipperCompanyEt).setText("$clientName")
                    findViewById<EditText>(R.id.shipperAddressEt).setText("$address")
                    findViewById<EditText>(R.id.shipperPeopleEt).setText("$linkUser")
                    findViewById<EditText>(R.id.shipperTelEt).setText("$linkPhone")
                } else {
                    findViewById<EditText>(R.id.receiveCompanyEt).setText("$clientName")
                    findViewById<EditText>(R.id.receiveAddressEt).setText("$address")
                    findViewById<EditText>(R.id.receivePeopleEt).setText("$linkUser")
                    findViewById<EditText>(R.id.receiveTelEt).setText("$linkPhone")
                }
            }
        } else if (requestCode == 51 && resultCode == 52) {
            if (data != null) {
                val bundle = data.extras ?: return
                // The !! makes the picker responsible for always returning "selectOrganizeName"
                // with a 52 result.
                currentOrginzeName = bundle.getString("selectOrganizeName")!!
                currentOrginzeId = bundle.getInt("selectOrganizeId")
                findViewById<TextView>(R.id.origanizeTv).setText(currentOrginzeName)
                // An asset chosen under another organization is dropped by clearing its name and
                // setting assetId back to 0. The asset code field is left as is.
                if (lastOrginzeId != currentOrginzeId) {
                    findViewById<TextView>(R.id.assetTv).setText("")
                    assetId = 0
                }
            }
        } else if (requestCode == 61 && resultCode == 62) {
            if (null != data) {
                val bundle = data.extras ?: return
                // Replaces the whole list with the returned one, and the label is refreshed to
                // match.
                iceFlorList = bundle.getStringArrayList("data")!!
                findViewById<TextView>(R.id.iceFlorTv).text = iceFlorList.joinToString(separator = ",")
            }
        }
    }

    /**
     * Builds a record from the username, the waybill number field and the ice-floe codes. It
     * inserts the record through the view model on the io scheduler and observes on the main
     * thread. On success the disposable container is cleared; errors are only logged.
     */
    private fun insertIceFloe() {
        val iceFloeInfo = IceFloeInfo(
            username!!,
            findViewById<EditText>(R.id.barCodeEt).text.toString(),
            iceFlorList
        )
        disposable.add(
            viewModel.insertTagInfo(iceFloeInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        disposable.clear()
                        LogUtil.e("更新用户打印信息正确:xzxzz")
                    },
                    { error ->
                        LogUtil.e("更新用户打印信息数据错误:$error")
                    }
                )
        )
    }

    /**
     * Status "1" counts as success: ice-floe data may be stored, AddWayBillEvent is posted, a
     * toast is shown and the screen finishes. Any other status only shows the server message, so
     * the form stays filled for another attempt.
     */
    override fun onWayBillSuccess(responseMessage: ApiResponse<Any>) {
        val status = responseMessage.status
        val message = responseMessage.message
        if (status == "1") {
            // Ice-floe data is saved only when shipping starts immediately, the asset type is 3
            // and the username equals the fixed value.
            if (findViewById<Switch>(R.id.startRunSwitch).isChecked && assetType == 3 && username == "sampleuser") {
                LogUtil.e("可以添加冰排信息的数据")
               insertIceFloe()
            }
            AddWayBillEvent().post()
            showToast(getString(R.string.waybill_add_successfully))
            finish()
        } else {
            showToast(message)
        }
    }

    override fun onWayBillFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Handles the pre-shipping check. With status "1" and non-null data, hasProblem "1" shows the
     * reported problem and needs confirmation before wayBillP. Any other hasProblem value submits
     * at once. Null data does nothing, and a non-"1" status shows the message.
     */
    override fun onStartRunJudgeSuccess(responseMessage: ApiResponse<StartRunJudgeResponse>) {
        val status = responseMessage.status
        val message = responseMessage.message
        if (status == "1") {
            val result = responseMessage.data

            if (result != null) {
                if (result.hasProblem == "1") {
                    val dialog = MaterialDialog(this)
                    dialog.title(text = getString(R.string.shipp_prompt))
                    dialog.message(text = "${result.problem},${getString(R.string.is_confirm_shipment)}")
                    dialog.positiveButton(text = getString(R.string.confirm_shipment)) {
                        // Sends the addWillMap that submitData built before starting the check,
                        // together with the same credentials.
                        mPresenter?.wayBillP(username!!, apiMd5Key!!, timestamp!!, addWillMap)
                    }
                    dialog.negativeButton(R.string.cancel)
                    dialog.show()
                } else {
                    mPresenter?.wayBillP(username!!, apiMd5Key!!, timestamp!!, addWillMap)
                }
            }
        } else {
            showToast(message)
        }
    }

    override fun onStartRunJudgeFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Builds the Dagger component from the app component and a module wrapping this view, then
     * injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAddWayBillComponent
            .builder()
            .appComponent(appComponent)
            .addWayBillModule(AddWayBillModule(this))
            .build()
            .inject(this)
    }

    /**
     * Returns the layout id that the base class inflates.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_way_bill
    }

    /**
     * Sets up the toolbar, the view-model factory, the required-field label, the organization
     * name, the immediate-shipping switch and the two temperature filters. The factory has to be
     * set here, before anything reads viewModel.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text =
            toolbar.resources.getString(R.string.new_waybill)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        viewModelFactory = Injection.provideIceFlorFactory(this)
        // Renders the waybill-number label in black, followed by a red "*" that marks the field as
        // required.
        findViewById<TextView>(R.id.barCodeTitle).text = Html.fromHtml(
            "<font color='#000000'>" + resources.getString(R.string.waybill_number) + "</font>" +
                    "<font color='#ff0000'>" + "*" + "</font>"
        )
        findViewById<TextView>(R.id.origanizeTv).text = currentOrginzeName
        // When checked, the switch shows msgLL, applies the ice-floe visibility test and fills the
        // start time with the current hour. When unchecked, it hides both sections and empties the
        // time, so submitData then skips building a shipping time.
        findViewById<Switch>(R.id.startRunSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.msgLL).visibility = View.VISIBLE
                    if (iceFloe&&assetType==3&&username == "sampleuser") {
                        findViewById<LinearLayout>(R.id.iceFloeCompat).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.iceFloeCompat).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.startRunTimeTv).text = "${DateUtils().getNowTimeHour()}"
                } else {
                    findViewById<LinearLayout>(R.id.msgLL).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.iceFloeCompat).visibility = View.GONE
                    findViewById<TextView>(R.id.startRunTimeTv).text = ""
                }
            }

        // Filters the minimum temperature as the user types: at most one decimal digit, a bare "."
        // becomes "0.", and a leading 0 followed by a digit is cut back to "0". setText fires this
        // watcher again, but the rewritten text already passes every check.
        findViewById<LastInputEditText>(R.id.spoMinTemperature).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var currentTemp = s

                //小数点后最多保留一位
                if (currentTemp.toString().contains(".")) {
                    // Digits after the dot are counted and anything past the first is cut. For
                    // "12.34": 5 - 1 - 2 = 2 > 1, so it is cut at index 2 + 2, giving "12.3".
                    if (currentTemp.length - 1 - currentTemp.toString().indexOf(".") > 1) {
                        currentTemp = currentTemp.toString().subSequence(
                            0,
                            currentTemp.toString().indexOf(".") + 2
                        )
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(currentTemp)
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(currentTemp.length)
                    }
                }

                //浮点型数值判断，以免首位输入0后引起的错误
                val valueLength = currentTemp.toString().trim { it <= ' ' }.substring(0)
                if (valueLength == ".") {
                    // "." becomes "0." and the cursor goes to position 2, after the dot.
                    currentTemp = "0$currentTemp"
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(currentTemp)
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(2)
                }
                // For "05" the second character is "5", so the text is reset to "0" with the
                // cursor at 1. "0.5" passes unchanged because its second character is the dot.
                if (currentTemp.toString().startsWith("0")) {
                    if (currentTemp.toString().trim { it <= ' ' }.length > 1) {
                        val indexOne = currentTemp.toString().substring(1, 2)
                        if (indexOne != ".") {
                            findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(currentTemp.subSequence(
                                0,
                                1
                            ))
                            findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(1)
                            return
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        // Applies the same three filters as the minimum-temperature watcher to the maximum
        // temperature.
        findViewById<LastInputEditText>(R.id.spoMaxTemperature).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var currentTemp = s

                //小数点后最多保留一位
                if (currentTemp.toString().contains(".")) {
                    // Same one-decimal cut as the minimum field: "7.25" becomes "7.2".
                    if (currentTemp.length - 1 - currentTemp.toString().indexOf(".") > 1) {
                        currentTemp = currentTemp.toString().subSequence(
                            0,
                            currentTemp.toString().indexOf(".") + 2
                        )
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(currentTemp)
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(currentTemp.length)
                    }
                }

                //浮点型数值判断，以免首位输入0后引起的错误
                val valueLength = currentTemp.toString().trim { it <= ' ' }.substring(0)
                if (valueLength == ".") {
                    currentTemp = "0$currentTemp"
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(currentTemp)
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(2)
                }
                // Same leading-zero rule: "03" is cut back to "0", while "0.3" is kept.
                if (currentTemp.toString().startsWith("0")) {
                    if (currentTemp.toString().trim { it <= ' ' }.length > 1) {
                        val indexOne = currentTemp.toString().substring(1, 2)
                        if (indexOne != ".") {
                            findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(currentTemp.subSequence(
                                0,
                                1
                            ))
                            findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(1)
                            return
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Shows the current codes comma-joined; at creation the list is empty, so the label starts
        // empty.
        findViewById<TextView>(R.id.iceFlorTv).text = iceFlorList.joinToString(separator = ",")

    }


    /**
     * Hides the left menu item and shows the right one with the submit title.
     * onOptionsItemSelected turns a tap on it into submitData.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false).setIcon(R.drawable.ic_add)
        menu.findItem(R.id.menuRight).setVisible(true).setTitle(R.string.submit)
        return true
    }

    /**
     * Validates the form and fills addWillMap. Any failed check shows a toast and returns before a
     * request is sent. The waybill number is always required, and an asset is required only when
     * immediate shipping is on.
     */
    private fun submitData() {
        addWillMap.clear()
        val code = findViewById<EditText>(R.id.barCodeEt).text.toString()
        val assetTV = findViewById<TextView>(R.id.assetTv).text.toString()
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.please_enter_waybill_number))
            return
        }

        if (findViewById<Switch>(R.id.startRunSwitch).isChecked && TextUtils.isEmpty(assetTV)) {
            showToast(getString(R.string.please_select_asset))
            return
        }

        val startRunTime = findViewById<TextView>(R.id.startRunTimeTv).text.toString()
        var completeTime = ""
        // Runs only when a start time is shown. The last three characters of the current precise
        // time are appended to it, and DateUtils().timeStamp converts the combined string.
        if (!TextUtils.isEmpty(startRunTime)) {
            val currentTime = DateUtils().getNowAccurateTime()
            val currentTimeSec = currentTime.substring(
                currentTime.length - 3,
                currentTime.length
            )
            completeTime = DateUtils().timeStamp("$startRunTime$currentTimeSec")
        }


        val minTmperature =
            findViewById<LastInputEditText>(R.id.spoMinTemperature).text.toString()
        val maxTmperature =
            findViewById<LastInputEditText>(R.id.spoMaxTemperature).text.toString()
        // The range is checked only when both limits are filled. For example, min "8" and max "2"
        // gives 2 < 8, so the submit stops; equal values pass.
        if (minTmperature != "" && maxTmperature != "") {
            if (BigDecimal(maxTmperature.toDouble()) < BigDecimal(minTmperature.toDouble())) {
                showToast(getString(R.string.lowest_temperature_greater_than_highest_temperature))
                return
            }
        }
        val shipperCompanyName = findViewById<EditText>(R.id.shipperCompanyEt).text.toString()
        val shipperCompanyAddress = findViewById<EditText>(R.id.shipperAddressEt).text.toString()
        val shipperCompanyPerson = findViewById<EditText>(R.id.shipperPeopleEt).text.toString()
        val shipperCompanyPhone = findViewById<EditText>(R.id.shipperTelEt).text.toString()
        val receiverCompanyName =
            findViewById<EditText>(R.id.receiveCompanyEt).text.toString()
        val receiverCompanyAddress =
            findViewById<EditText>(R.id.receiveAddressEt).text.toString()
        val receiverComanyPerson =
            findViewById<EditText>(R.id.receivePeopleEt).text.toString()
        val receiverComapnyPhone = findViewById<EditText>(R.id.receiveTelEt).text.toString()

        val remark = findViewById<EditText>(R.id.remark).text.toString()

        val assetCode = findViewById<EditText>(R.id.assetCodeEt).text.toString()

        // Fields sent in every case, including empty strings for blank inputs.
        addWillMap["code"] = code
        addWillMap["organizationId"] = currentOrginzeId.toString()
        addWillMap["consignorName"] = shipperCompanyName
        addWillMap["consignorAddress"] = shipperCompanyAddress
        addWillMap["consignorContact"] = shipperCompanyPerson
        addWillMap["consignorNumber"] = shipperCompanyPhone
        addWillMap["minTemperature"] = minTmperature
        addWillMap["maxTemperature"] = maxTmperature
        addWillMap["consigneeName"] = receiverCompanyName
        addWillMap["consigneeAddress"] = receiverCompanyAddress
        addWillMap["consigneeContact"] = receiverComanyPerson
        addWillMap["consigneeNumber"] = receiverComapnyPhone
        addWillMap["remark"] = remark

        // With immediate shipping, the asset fields, the shipping time and the asset code are
        // added, and the waybill itself goes out later from onStartRunJudgeSuccess. Without it,
        // the asset and time fields are set to "0" and wayBillP runs right away.
        if (findViewById<Switch>(R.id.startRunSwitch).isChecked) {
            addWillMap["isImmediatelyShipping"] = "1"
            addWillMap["assetType"] = assetType.toString()
            addWillMap["assetId"] = assetId.toString()
            addWillMap["shippingTime"] = completeTime
            addWillMap["assetCode"] = assetCode
            // The check only needs the asset type, asset id and organization, so it gets its own
            // smaller map and addWillMap is kept for the later submit.
            val judgeMap = HashMap<String, String>()
            judgeMap["assetType"] = "$assetType"
            judgeMap["assetId"] = "$assetId"
            judgeMap["organizationId"] = currentOrginzeId.toString()
            mPresenter?.startRunJudgeP(username!!, apiMd5Key!!, timestamp!!, judgeMap)
        } else {
            addWillMap["isImmediatelyShipping"] = "0"
            addWillMap["assetType"] = "0"
            addWillMap["assetId"] = "0"
            addWillMap["shippingTime"] = "0"
            mPresenter?.wayBillP(username!!, apiMd5Key!!, timestamp!!, addWillMap)
        }
    }

    /**
     * Only the right menu item submits; it logs the ice-floe label and asset type first. The base
     * result is still returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            LogUtil.e("添加的冰排信息为:${findViewById<TextView>(R.id.iceFlorTv).text}")
            LogUtil.e("添加的冰排信息为:$assetType")
            submitData()
        }
        return super.onOptionsItemSelected(item)
    }

}
