/*
 * Shows a print preview of an asset's recorded readings and passes them on to a Bluetooth print
 * screen. On start, initData reads the launch extras and picks the header item list for the
 * selected header rule, either from the titleRule extra or by asking the presenter for it. Both
 * paths then run customReportHeadInfo and the assetsPreviewP request. OnAssetsPreviewSuccess fills
 * the header item contents, groups the reading rows by date with formatPrintData, and renders
 * everything as HTML in the WebView. The stored rows, header items and max/min values are what
 * executePrint later hands to the print screen once Bluetooth is on and permissions are granted.
 */
package com.eldatec.mvp.ui.activity.print.assets

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.permissionx.guolindev.PermissionX
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.print.assets.DaggerAssetsPrintPreviewComponent
import com.eldatec.di.module.print.assets.AssetsPrintPreviewModule
import com.eldatec.mvp.contract.print.assets.AssetsPrintPreviewContract
import com.eldatec.mvp.model.entity.AssetsPrintPreviewResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.model.entity.v2Value
import com.eldatec.mvp.presenter.print.assets.AssetsPrintPreviewPresenter
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import com.eldatec.mvp.ui.activity.print.bluetooth.PrintUtils
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.weight.LollipopFixedWebView
import org.jetbrains.anko.internals.AnkoInternals

/**
 * MVP view for the preview: the injected presenter calls back into the On... methods, and those
 * callbacks drive every later step.
 */
class AssetsPrintPreviewActivity :
    BaseActivity<AssetsPrintPreviewPresenter>(),
    AssetsPrintPreviewContract.View {
    var title: String? = null
    /**
     * When true, customReportHeadInfo drops the transport-unit header item and inserts items built
     * from transportName, shipper and consignee; it is also forwarded to the report screen.
     */
    private var has: Boolean = false
    private var transportName: String? = null //运输单位
    private var consignee: String? = null //收货方
    private var shipper: String? = null      //发货方

    var assetType: Int = 0 //设备类型
    var assetId: Int = 0   // 设备id
    var serial: String? = null //探头
    var minTriggerT: String? = null //设备触发温度
    var maxTriggerT: String? = null
    var startStamp: String? = null  // 开始与结束时间
    var endStamp: String? = null
    var webStartStamp: String = ""
    var webEndStamp: String = ""
    var interval: String? = null//间隔时间
    var spoTableHeaderItemList: MutableList<SpoTableHeaderItemData>? = null
    var printHeadRuleList: MutableList<PrintHeadRuleData>? = null
    private var showReport: Boolean = false //用于标识app内是否显示任务报告


    /**
     * Rows after formatPrintData. Row 0 is the server's first row, one-element rows are date
     * separators, and the other rows hold a time in column 0. It stays null until a preview
     * response arrives, and executePrint refuses to print while it is null.
     */
    var list: MutableList<MutableList<String>>? = null
    var printData: MutableList<MutableList<String>> = mutableListOf()

    // 最大最小值数据
    var max: List<v2Value>? = null
    var min: List<v2Value>? = null
    /**
     * LinkedHashMap keeps insertion order (transport unit, shipper, consignee), which becomes the
     * order the entries appear in the header list.
     */
    var configCompanyMap: LinkedHashMap<String, String> = LinkedHashMap() // 配置运单相关

    /**
     * Insertion index used by customReportHeadInfo: 0, or 1 when a title item exists, then
     * advanced once per inserted entry so entries keep map order.
     */
    var myxx: Int = 0
    // 判断权限
    private val permissionList = arrayListOf(
        Manifest.permission.BLUETOOTH,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Read once at construction; onViewClicked checks isEnabled on every click.
     */
    private val defaultBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Count of comma-separated serials plus one time column; for example, serial "A,B" gives 3.
     * Used as the colspan of date rows and by the print formatter.
     */
    var numberOfColumns: Int = 0

    /**
     * Index into printHeadRuleList choosing which header rule's id and name are used.
     */
    var select: Int = 0 //当前选中第几个
    /**
     * Header item lists keyed by header rule id; no entry for the selected id triggers a
     * printHeadRuleDetailP request.
     */
    var titleRule: HashMap<Int, MutableList<SpoTableHeaderItemData>> = HashMap()
    var spoTableHeaderTitleName: String? = null


    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    private var realName: String? = null


    /**
     * Runs at construction, before initData. Only when the stored login flag is true does it fill
     * username, timestamp and apiMd5Key, which every presenter request here passes with !!.
     */
    init {
        val login = MmkvKeyValueMgr.get("login", false)
        if (login!! as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val user = MmkvKeyValueMgr.get("user", "")
            val userInfo = Gson().fromJson(user, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5Utils = Md5Utils()
            // The key is derived from the timestamp just set, so the two must be sent together in
            // each request.
            apiMd5Key = md5Utils.apiMd5Key(username!!, token, timestamp!!)
            realName = userInfo.realname
        }
    }

    /**
     * Builds the Dagger component; the module receives this activity as the contract view, and
     * inject supplies mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsPrintPreviewComponent
            .builder()
            .appComponent(appComponent)
            .assetsPrintPreviewModule(AssetsPrintPreviewModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_print_preview
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.print_preview)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // All request parameters come from these extras; serial is later split with !!, so a
        // launch without them throws.
        val bundle: Bundle? = this.intent.extras
        if (bundle != null) {
            title = bundle.getString("title")
            assetId = bundle.getInt("id")
            assetType = bundle.getInt("assetType")
            serial = bundle.getString("serial")
            minTriggerT = bundle.getString("minTriggerT")
            maxTriggerT = bundle.getString("maxTriggerT")
            startStamp = bundle.getString("startStamp")
            endStamp = bundle.getString("endStamp")
            interval = bundle.getString("interval")
            select = bundle.getInt("select", 0)

            // Unchecked casts of serializable extras; the element types are assumed, not verified.
            printHeadRuleList =
                bundle.getSerializable("printHeadRuleTitle") as MutableList<PrintHeadRuleData>?

            titleRule =
                bundle.getSerializable("titleRule") as HashMap<Int, MutableList<SpoTableHeaderItemData>>

            // app内显示任务报告
            showReport = bundle.getBoolean("showReport")
            has = bundle.getBoolean("has", false)

            transportName = bundle.getString("transportName")  //运输单位
            shipper = bundle.getString("shipper") // 发货方
            consignee = bundle.getString("consignee")  //收货方

            LogUtil.e("titleRule返回的表头:$titleRule")
        }
        LogUtil.e("transportName:$transportName")
        LogUtil.e("shipper:$shipper")
        LogUtil.e("consignee:$consignee")
        LogUtil.e("has:$has")

        // Each comma-separated probe serial gets its own column, plus one column for the time.
        val tempString: List<String> = serial!!.split(",")
        numberOfColumns = tempString.size + 1

        // The selected rule's id is the key into titleRule for its cached header items.
        val printHeadId = printHeadRuleList?.get(select)?.id
        spoTableHeaderTitleName = printHeadRuleList?.get(select)?.name

        spoTableHeaderItemList = titleRule[printHeadId]
        // 有可能没有此打印标题，发起配置表格请求
        if(spoTableHeaderItemList == null){
            LogUtil.e("！！！！！！！！！！！！！！！！！！！！！！！")
            // The answer arrives in OnPrintHeadRuleDetailSuccess, which then performs the same two
            // steps as the else branch.
            mPresenter?.printHeadRuleDetailP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                printHeadId!!
            )
        }
        else{
            LogUtil.e("@@@@@@@@@@@@@@@@@@@@@@@@@")
            // Must run before the preview request so that OnAssetsPreviewSuccess fills and renders
            // the already adjusted header list.
            customReportHeadInfo()
            // 请求网络数据
            mPresenter?.assetsPreviewP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                assetType,
                assetId,
                startStamp!!,
                endStamp!!,
                serial!!,
                interval!!,
                minTriggerT!!,
                maxTriggerT!!
            )
        }
    }

    @OnClick(
        R.id.spoPrintPreview
    )
    /**
     * Print button: requires Bluetooth to be enabled, then the runtime permissions, and only then
     * calls executePrint.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.spoPrintPreview -> {
                //开启蓝牙
                if (!defaultBluetoothAdapter.isEnabled) {
                    showToast("请开启蓝牙")
                } else {
                    // From API 31, scanning and connecting over Bluetooth need the BLUETOOTH_SCAN
                    // and BLUETOOTH_CONNECT runtime permissions.
                    if (Build.VERSION.SDK_INT > 30) {
                        permissionList.add(Manifest.permission.BLUETOOTH_SCAN)
                        permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
                    }
                    // PermissionX shows an explanation dialog for denied permissions and a
                    // settings dialog for permanently denied ones; printing starts only if all are
                    // granted.
                    PermissionX.init(this)
                        .permissions(permissionList)
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(
                                deniedList,
                                "Northwind Monitor 需要获取蓝牙权限进行数据打印",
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
                                executePrint()
                            } else {
                                showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                            }
                        }
                }
            }
        }
    }


    //---------------------------------------- 打印数据预览 ----------------------------------------
    private fun executePrint() {
        //设置打印的数据
        val printUtils = PrintUtils(this)
        // Copied into a local val so the null check smart-casts; list is only set by
        // OnAssetsPreviewSuccess.
        val previewList = list
        if (previewList == null) {
            showToast("暂无打印数据")
            return
        }
        // Formats the date-grouped rows using the same column count as the HTML table.
        val humiture = printUtils.formatHumitureDataForPrinting(previewList, this.numberOfColumns)
        // Opens the print screen with printType 2, the header items, the formatted rows and the
        // max/min lists stored by OnAssetsPreviewSuccess.
        AnkoInternals.internalStartActivity(
            this,
            BlueToothPrintActivity::class.java,
            arrayOf("printType" to 2, "head" to spoTableHeaderItemList, "humitureData" to humiture, "max" to max, "min" to min)
        )
    }

    /**
     * 自定义报告运输相关信息
     */
    private fun customReportHeadInfo() {
        // When has is false the header list is left exactly as loaded.
        if (has) {
            // filter builds a new list without any item named transport unit, and the cast result
            // replaces the field, so later inserts go into that new list.
            if (spoTableHeaderItemList != null) {
                LogUtil.e("集合数据不为空，过滤数据#############################################")
                // 删除运输单位
                spoTableHeaderItemList = spoTableHeaderItemList?.filter { it.itemname != "运输单位" } as MutableList<SpoTableHeaderItemData>?
            }
            // Null or empty values are skipped, so the map may end up empty and then nothing is
            // inserted.
            if (transportName != null && transportName != "")
                configCompanyMap["运输单位"] = transportName!!
            if (shipper != null && shipper != "")
                configCompanyMap["发货方"] = shipper!!
            if (consignee != null && consignee != "")
                configCompanyMap["收货方"] = consignee!!

            // Guarantees a list to insert into when neither the extras nor the server supplied
            // one.
            if (spoTableHeaderItemList == null)
                spoTableHeaderItemList = mutableListOf()

            // A title item, when present, sits at index 0 (OnPrintHeadRuleDetailSuccess moves it
            // there), so the entries go right after it.
            val find = spoTableHeaderItemList?.find {
                it.istitle.toInt() == 1
            }
            if (find != null) {
                myxx = 1 // 前边已经存在 title 后边追加顺序加1
            }
            configCompanyMap.forEach { (t, u) ->
                val spoTableHeaderItemData = SpoTableHeaderItemData(0)
                spoTableHeaderItemData.detailname = t
                spoTableHeaderItemData.itemcontent = u
                // Example: a title exists and all three values are set, so the entries land at
                // indices 1, 2 and 3 in map order, ahead of the remaining header items.
                spoTableHeaderItemList!!.add(myxx, spoTableHeaderItemData)
                myxx++
            }

        }
    }

    /**
     *  多表头数据源
     */
    override fun OnPrintHeadRuleDetailSuccess(deviceResponse: MutableList<SpoTableHeaderItemData>?) {
        // A null or empty response leaves spoTableHeaderItemList unchanged, but the flow still
        // continues to customReportHeadInfo and the preview request.
        if (deviceResponse != null && deviceResponse.size > 0) {
            // 单表头数据源
            val sortedList =
                deviceResponse.sortedWith(compareBy { it.sortcode }).toMutableList()
            //处理完成之后过滤数据 移动title

            val spoTableHeaderItemData = SpoTableHeaderItemData(1)

            // contains and indexOf use SpoTableHeaderItemData's equals against the probe built
            // above; the first match is moved to index 0 while the rest keep sortcode order.
            if (sortedList.contains(spoTableHeaderItemData)) {
                val indexOf = sortedList.indexOf(spoTableHeaderItemData)
                val removeAt = sortedList[indexOf]
                sortedList.removeAt(indexOf)
                sortedList.add(0, removeAt)
            }

            LogUtil.e("原始数据~~~~~~~~$sortedList")
            spoTableHeaderItemList =
                sortedList

            LogUtil.e("过滤数据~~~~~~~~$spoTableHeaderItemList")
        }
        //有可能走这一步时是自定义标题  需要过滤
        customReportHeadInfo()
        // Same request as the cached-header path in initData; the result arrives in
        // OnAssetsPreviewSuccess.
        mPresenter?.assetsPreviewP(
            username!!,
            apiMd5Key!!,
            timestamp!!,
            assetType,
            assetId,
            startStamp!!,
            endStamp!!,
            serial!!,
            interval!!,
            minTriggerT!!,
            maxTriggerT!!
        )
    }

    /**
     *  多表头数据源
     */
    override fun OnPrintHeadRuleDetailFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Webview显示打印数据
     * */
    @SuppressLint("SetTextI18n")
    override fun OnAssetsPreviewSuccess(response: AssetsPrintPreviewResponse?) {
        if (response != null) {
            // Rows are copied into mutable lists because formatPrintData rewrites column 0 of each
            // data row in place.
            list = formatPrintData(response.list!!.map { it.toMutableList() }.toMutableList())
            if (spoTableHeaderItemList != null) {
                // Each matched item is removed and re-added at the same index j, so the list size
                // and the loop's indices never shift. Device gets title, transport unit gets
                // realName, start and end get the server times, and max/min temperature are
                // blanked.
                for (j in 0 until spoTableHeaderItemList!!.size) {
                    val data = spoTableHeaderItemList!![j]
                    if (data.itemname == "设备") {
                        spoTableHeaderItemList?.removeAt(j)
                        data.itemcontent = title!!
                        spoTableHeaderItemList!!.add(j, data)
                    }
                    if (data.itemname == "运输单位") {
                        spoTableHeaderItemList?.removeAt(j)
                        data.itemcontent = realName!!
                        spoTableHeaderItemList!!.add(j, data)
                    }
                    if (data.itemname == "起始时间") {
                        spoTableHeaderItemList?.removeAt(j)
                        data.itemcontent = response.starttime
                        spoTableHeaderItemList!!.add(j, data)
                    }
                    if (data.itemname == "结束时间") {
                        spoTableHeaderItemList?.removeAt(j)
                        data.itemcontent = response.endtime
                        spoTableHeaderItemList!!.add(j, data)
                    }
                    if (data.itemname == "最高温") {
                        spoTableHeaderItemList?.removeAt(j)
                        data.itemcontent = ""
                        spoTableHeaderItemList!!.add(j, data)
                    }
                    if (data.itemname == "最低温") {
                        spoTableHeaderItemList?.removeAt(j)
                        data.itemcontent = ""
                        spoTableHeaderItemList!!.add(j, data)
                    }
                }
                LogUtil.e("数据源-----$spoTableHeaderItemList")
            }


            // The inline style draws 1px borders so adjacent table cells share a single line.
            val sb =
                StringBuilder().append("<html><head><style>.main-table tr td { padding: 4px 0 } .main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } .main-table tr:first-child td:last-child { border: 1px solid #EEE; } .main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } .main-table tr td:last-child { border: 1px solid #EEE; border-top: none; } .title { font-size: 24px; font-weight: bold; } </style></head<body>")
            LogUtil.e("展示的数据元-----$spoTableHeaderItemList")
            if (spoTableHeaderItemList != null) {
                if (spoTableHeaderItemList!!.size > 0) {
                    // Title items become a centred bold heading; every other item renders as
                    // "detailname:itemcontent".
                    spoTableHeaderItemList!!.forEach { data ->
                        if (data.istitle.toInt() == 1) {
                            sb.append("<div class=\"title\" align=\"center\" width=\"100%\">" + htmlText(data.itemcontent) + "</div>")
                        } else {
                            sb.append("<div>" + htmlText(data.detailname) + ":" + htmlText(data.itemcontent) + "</div>")
                        }
                    }
                }
            }
            sb.append("<div>" + resources.getString(R.string.max_value) + "</div>")
            // Stored in the field as well as rendered, because executePrint passes max and min to
            // the print screen.
            max = response.max
            if (max != null) {
                for (index in 0 until max!!.size) {
                    val value = max!![index]
                    sb.append("<div>" + htmlText(value.serial) + ": " + htmlText(value.value) + "</div>")
                }
            }
            sb.append("<div>" + resources.getString(R.string.min_value) + "</div>")
            min = response.min
            if (min != null) {
                for (index in 0 until min!!.size) {
                    val value = min!![index]
                    sb.append("<div>" + htmlText(value.serial) + ": " + htmlText(value.value) + "</div>")
                }
            }
            sb.append("<br>")
            sb.append("<div>" + resources.getString(R.string.temperature_unit) + ": ℃</div>")
            if (list != null) {
                sb.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\">")
                list!!.forEach {
                    // Single-element rows are the date separators from formatPrintData and span
                    // all numberOfColumns columns.
                    if (it.size == 1) {
                        sb.append("<tr>")
                        sb.append("<td colspan=\"" + numberOfColumns + "\" align=\"left\">" + htmlText(it[0]) + "</td>")
                        sb.append("</tr>")
                    } else {
                        sb.append("<tr>")
                        for (ele in it) {
                            sb.append("<td  align=\"center\">" + htmlText(ele) + "</td>")
                        }
                        sb.append("</tr>")
                    }
                }
                sb.append("</table>")
            }
            sb.append("</body></html>")
            // The HTML is loaded as UTF-8 with no base URL, so the page contains only this inline
            // markup and style.
            findViewById<LollipopFixedWebView>(R.id.webView).loadDataWithBaseURL(
                null,
                sb.toString(),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    override fun OnAssetsPreviewFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Escapes HTML special characters before inserting server or extra values; a null value is
     * rendered as the text "null".
     */
    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        val menuItemRight = menu.findItem(R.id.menuRight)
        // The task-report item is shown only for assetType 1 with showReport set; the left item is
        // always hidden.
        if (this.assetType == 1 && showReport) {
            menuItemRight.isVisible = true
            menuItemRight.title = getString(R.string.task_report)
        } else {
            menuItemRight.isVisible = false
        }
        return true
    }

    /**
     * Splits column 0 of each data row, expected in the form "yyyy-MM-dd HH:mm...", into a date
     * (characters 0–9) and a time (11–15). Example: the first row, then two readings on day A and
     * one on day B, give: first row, [A], two time rows, [B], one time row. Row 0 passes through
     * untouched, and a data row whose first cell is shorter than 16 characters makes substring
     * throw.
     */
    private fun formatPrintData(printData: MutableList<MutableList<String>>): MutableList<MutableList<String>> {
        val result: MutableList<MutableList<String>> = mutableListOf()
        var d: String? = null
        for (index in printData.indices) {
            val ele = printData[index]
            if (index == 0) {
                result.add(ele)
            } else {
                // 第一列拆分为日期与时间
                val d0 = ele[0].substring(0, 10)
                val t0 = ele[0].substring(11, 16)
                // d tracks the previous row's date, so a separator row is added only when the date
                // changes; rows must already be ordered by time.
                if (d0 != d) {
                    val date = mutableListOf<String>()
                    date.add(d0)
                    result.add(date)
                    d = d0
                }
                ele[0] = t0
                result.add(ele)
            }
        }
        return result
    }

    /**
     * The right menu item opens the report screen with the same parameters, converting the stamps
     * to text first with stampToTime.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                webStartStamp = DateUtils().stampToTime(startStamp!!)
                webEndStamp = DateUtils().stampToTime(endStamp!!)

                AnkoInternals.internalStartActivity(
                    this, AssetsCarReportActivity::class.java, arrayOf(
                        "title" to title,
                        "serial" to serial,
                        "minTriggerT" to minTriggerT,
                        "maxTriggerT" to maxTriggerT,
                        "startStamp" to webStartStamp,
                        "endStamp" to webEndStamp,
                        "interval" to interval,
                        "has" to has,
                        "transportName" to transportName,
                        "shipper" to shipper,
                        "consignee" to consignee
                    )
                )
            }
            else -> {
            }
        }
        // The super call's result is returned for every item, including the handled one.
        return super.onOptionsItemSelected(item)
    }

}
