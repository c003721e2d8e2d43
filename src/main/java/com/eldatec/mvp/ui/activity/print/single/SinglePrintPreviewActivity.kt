/*
 * Shows a print preview of one sensor's readings over a time range, and hands the data on to
 * Bluetooth printing or to PDF export. Construction computes the request signature. initData then
 * reads the query from the intent and picks the header rule at index select. If titleRule already
 * holds that rule's header items it uses them; otherwise it asks the presenter for them first. The
 * presenter callbacks form a chain: header rule details, then sensor preview rows, then
 * temperature max/min. The last callback fills in the header values and renders an HTML page into
 * the web view. The filled header list and the rows stay in fields and are what the print button
 * later sends.
 */
package com.eldatec.mvp.ui.activity.print.single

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
import com.eldatec.di.component.print.single.DaggerSinglePrintPreviewComponent
import com.eldatec.di.module.print.single.SinglePrintPreviewModule
import com.eldatec.mvp.contract.print.single.SinglePrintPreviewContract
import com.eldatec.mvp.model.entity.PrintHeadRuleData
import com.eldatec.mvp.model.entity.SensorMaxAndMinResponse
import com.eldatec.mvp.model.entity.SensorPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.presenter.print.single.SinglePrintPreviewPresenter
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.weight.LollipopFixedWebView
import org.jetbrains.anko.startActivity

class SinglePrintPreviewActivity: BaseActivity<SinglePrintPreviewPresenter>(),SinglePrintPreviewContract.View {
    /**
     * Header rule choices from the intent; the entry at index select supplies the rule id and the
     * report name.
     */
    var printHeadRuleList: MutableList<PrintHeadRuleData>? = null
    /**
     * Header items already known, keyed by rule id. The whole map is replaced from the intent, and
     * a missing key makes initData fetch the items from the server.
     */
    var titleRule: HashMap<Int, MutableList<SpoTableHeaderItemData>> = HashMap()
    var spoTableHeaderItemList: MutableList<SpoTableHeaderItemData>? = null
    var spoTableHeaderTitleName: String? = null
    var serial: String? = null
    var title: String? = null
    var interval: String? = null
    var order: String? = null
    var minTriggerT: String? = null
    var maxTriggerT: String? = null
    var startStamp: String? = null
    var endStamp: String? = null
    var select: Int = 0
    /**
     * Preview table rows, each a list of cell strings. The start and end time lookups read cell 0
     * of a row and skip row 0. It stays null until OnSensorPreviewSuccess runs, and it is what
     * executePrint sends.
     */
    var list: List<List<String>>? = null
    /**
     * Either 1 or 0, derived from havehumidity. It is sent with the preview request and with PDF
     * export.
     */
    private var humidityVisable: Int = 0
    var havehumidity: Boolean = false
    /**
     * When true, customReportHeadInfo replaces the transport unit header item with the company
     * fields from the intent.
     */
    private var has: Boolean = false
    private var transportName: String? = null
    private var shipper: String? = null
    private var consignee: String? = null
    /**
     * Insertion ordered, so entries are added as transport unit, shipper, consignee, and are
     * inserted into the header in that order.
     */
    var configCompanyMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Position at which the next company entry is inserted into the header list. It starts at 0
     * and is raised to 1 when the list has a title row.
     */
    var myxx: Int = 0
    private val defaultBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Base runtime permissions. On newer SDKs the click handler appends the Bluetooth scan and
     * connect permissions.
     */
    private var permissionList = arrayListOf("android.permission.BLUETOOTH", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

    /**
     * These signing fields are set only when the stored login flag is true. Every presenter call
     * force-unwraps them.
     */
    var apiMd5Key: String? = null
    var timestamp: String? = null
    var username: String? = null
    private var realName: String? = null

    /**
     * Runs during construction, before initData, so the signature exists by the time the first
     * request is made.
     */
    init {
        initSignKey()
    }

    /**
     * Deserializes the stored user JSON and signs username, token and timestamp through Md5Utils.
     * The timestamp is taken twice, and only the second value is used for the key and later
     * requests.
     */
    private fun initSignKey() {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            realName = userInfo.realname
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * Builds the Dagger component with this activity as the view, which injects mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSinglePrintPreviewComponent
            .builder()
            .appComponent(appComponent)
            .singlePrintPreviewModule(SinglePrintPreviewModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolBar: Toolbar = findViewById(R.id.toolbar)
        toolBar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = resources.getString(R.string.print_preview)
        setSupportActionBar(toolBar)
        toolBar.setNavigationIcon(R.drawable.ic_left)
        toolBar.setNavigationOnClickListener{
            finish()
        }

        // Every query field is read only when extras exist. Without them, the force-unwraps in the
        // request calls below throw.
        var bundle = this.intent.extras
        bundle?.let{
            serial = it.getString("serial")
            title = it.getString("title")
            startStamp = it.getString("startStamp")
            endStamp = it.getString("endStamp")
            interval = it.getString("interval")
            order = it.getString("order")
            minTriggerT = it.getString("minTriggerT")
            maxTriggerT = it.getString("maxTriggerT")
            select = it.getInt("select", 0)
            // Unchecked casts. A missing titleRule extra makes the cast on the next line fail,
            // because that target type is non-null.
            printHeadRuleList = it.getSerializable("printHeadRuleTitle") as MutableList<PrintHeadRuleData>?
            titleRule = it.getSerializable("titleRule") as HashMap<Int, MutableList<SpoTableHeaderItemData>>
            havehumidity = it.getBoolean("havehumidity", false)
            has = it.getBoolean("has", false)

            transportName = it.getString("transportName")
            shipper = it.getString("shipper")
            consignee = it.getString("consignee")
            humidityVisable = if(havehumidity) 1 else 0
        }
        LogUtil.e("transportName:${transportName}")
        LogUtil.e("shipper:${shipper}")
        LogUtil.e("consignee:${consignee}")
        LogUtil.e("has:${has}")
        // The rule id and name come from the selected rule. A null list leaves titleData null, and
        // the lookup then misses.
        val titleData = printHeadRuleList?.get(select)?.id
        spoTableHeaderTitleName = printHeadRuleList?.get(select)?.name
        spoTableHeaderItemList = titleRule[titleData]
        // On a cache miss, the header items are fetched first, and OnPrintHeadRuleDetailSuccess
        // continues the chain. On a hit, the same two steps that callback ends with run here
        // directly.
        if (spoTableHeaderItemList == null) {
            LogUtil.e("请求表头数据#############################################")
            mPresenter?.printHeadRuleDetailP(username!!, apiMd5Key!!, timestamp!!, titleData!!)
            LogUtil.e("t空:${titleRule}")
        } else {
            LogUtil.e("请求温湿度数据#############################################")
            customReportHeadInfo()
            mPresenter?.sensorPreviewP(username!!, apiMd5Key!!, timestamp!!,"c${serial}", startStamp!!, endStamp!!, interval!!, order!!, minTriggerT!!, maxTriggerT!!, humidityVisable)
        }
    }


    /**
     * Printing needs Bluetooth enabled and every requested permission granted. A denied permission
     * only shows a toast and does not print.
     */
    @OnClick(R.id.spoPrintPreview)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.spoPrintPreview -> {
                if (!defaultBluetoothAdapter.isEnabled) {
                    showToast("请开启蓝牙")
                } else {
                    // SDK_INT above 30 means API 31 or later, where Bluetooth scan and connect are
                    // runtime permissions.
                    if (Build.VERSION.SDK_INT > 30) {
                        permissionList.add("android.permission.BLUETOOTH_SCAN")
                        permissionList.add("android.permission.BLUETOOTH_CONNECT")
                    }
                    // PermissionX shows a reason dialog for permissions that can be asked again,
                    // and a settings dialog for those denied permanently.
                    PermissionX.init(this)
                        .permissions(permissionList)
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取蓝牙权限进行数据打印", "确认", "取消")
                        }
                        .onForwardToSettings { scope, deniedList ->
                            scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                        }
                        .request { allGranted, _, _ ->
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

    private fun executePrint() {
        LogUtil.e("执行打印操作#############################################")
        // Sends printType 1, the current header items and the rows. A click before the preview has
        // loaded sends a null list.
        startActivity<BlueToothPrintActivity>("printType" to 1, "head" to spoTableHeaderItemList, "list" to list)
    }

    /**
     * Works only when has is true. It drops every item named transport unit, then inserts the
     * non-empty company fields. For example, with a title row present and only shipper and
     * consignee given, they land at indices 1 and 2, pushing the remaining items down.
     */
    private fun customReportHeadInfo() {
        if (has) {
            spoTableHeaderItemList?.apply {
                LogUtil.e("集合数据不为空，过滤数据#############################################")
                spoTableHeaderItemList = this.filter { it.itemname != "运输单位" }.toMutableList()
            }
            transportName.takeUnless { it.isNullOrEmpty() }?.let {
                configCompanyMap["运输单位"] = it
            }
            shipper.takeUnless { it.isNullOrEmpty() }?.let {
                configCompanyMap["发货方"] = it
            }
            consignee.takeUnless { it.isNullOrEmpty() }?.let {
                configCompanyMap["收货方"] = it
            }
            // Ensures the company entries can still be added when no header items were loaded.
            if(spoTableHeaderItemList == null) { spoTableHeaderItemList = mutableListOf() }
            spoTableHeaderItemList!!.apply {
                // Company entries go right after the title row when there is one
                if(this.any { it.istitle == 1 }) {
                    myxx = 1
                }
                configCompanyMap.forEach{ (key, value) ->
                    spoTableHeaderItemList?.let{
                        // Each company entry becomes a non-title item, with the field label as
                        // detailname and the value as itemcontent.
                        val sptibean = SpoTableHeaderItemData(0).apply {
                            detailname = key
                            itemcontent = value
                        }
                        this.add(myxx, sptibean)
                        myxx++
                    }
                }
            }
        }
    }

    /**
     * Sorts the fetched items by sortcode, then moves any item equal to SpoTableHeaderItemData(1),
     * as that class's equals decides, to the front. A null or empty response keeps the current
     * list, but the chain still continues.
     */
    override fun OnPrintHeadRuleDetailSuccess(deviceResponse: MutableList<SpoTableHeaderItemData>?) {
        deviceResponse?.let {
            if(it.isNotEmpty()) {
                val mutableList = it.sortedBy{ it.sortcode }.toMutableList()
                if(mutableList.contains(SpoTableHeaderItemData(1))) {
                    val index = mutableList.indexOf(SpoTableHeaderItemData(1))
                    val temp = mutableList[index]
                    mutableList.removeAt(index)
                    mutableList.add(0, temp)
                }
                spoTableHeaderItemList = mutableList
                LogUtil.e("过滤数据~~~~~~~~" + spoTableHeaderItemList)
            }
        }
        customReportHeadInfo()
        mPresenter?.sensorPreviewP(username!!, apiMd5Key!!, timestamp!!,"c${serial}", startStamp!!, endStamp!!, interval!!, order!!, minTriggerT!!, maxTriggerT!!, humidityVisable)
    }

    override fun OnPrintHeadRuleDetailFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Stores the rows, then requests temperature max and min over the same serial, range and
     * interval.
     */
    override fun OnSensorPreviewSuccess(deviceResponse: SensorPreviewResponse?) {
        list = deviceResponse?.data
        mPresenter?.sensorMaxAndMinP(username!!, apiMd5Key!!, timestamp!!, "c${serial}",startStamp!!, endStamp!!, interval!!, "temperature", "max,min")
    }

    override fun OnSensorPreviewFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Fills the contents of header items by item name, then renders the header and rows as HTML.
     */
    override fun OnSensorMaxAndMinSuccess(deviceResponse: SensorMaxAndMinResponse?) {
        val data = deviceResponse?.data
        LogUtil.e("data:${data}")
        var maxvalue = data?.data?.temperature?.max?.value
        var minvalue = data?.data?.temperature?.min?.value
        spoTableHeaderItemList?.apply {
            val size = this.size
            for(i in 0 until size) {
                val sptibean = this[i]
                when(sptibean.itemname){
                    "设备" -> {
                        // The device value is the first 8 characters of the serial, so the serial
                        // must be at least that long.
                        this.removeAt(i)
                        sptibean.itemcontent = "${serial!!.substring(0, 8)}"
                        this.add(i, sptibean)
                    }
                    "序列号" -> {
                        this.removeAt(i)
                        sptibean.itemcontent = "${serial!!}"
                        this.add(i, sptibean)
                    }
                    "最低温" -> {
                        this.removeAt(i)
                        sptibean.itemcontent = "${minvalue}℃"
                        this.add(i, sptibean)
                    }
                    "最高温" -> {
                        this.removeAt(i)
                        sptibean.itemcontent = "${maxvalue}℃"
                        this.add(i, sptibean)
                    }
                    "结束时间" -> {
                        // With at least two rows, ascending order takes cell 0 of the last row,
                        // and descending order takes cell 0 of row 1. For example, ascending rows
                        // [head, r1, r2] give r2[0]. With fewer rows, the formatted endStamp is
                        // used.
                        var endstamp = "${endStamp}"
                        list.takeUnless { it == null || it!!.size < 2 }?.let {
                            endstamp = "${if (order == "asc") { it!![it.size - 1][0] } else { it!![1][0] }}"
                        } ?: kotlin.run {
                            endstamp = "${DateUtils().stampToTime(endStamp!!)}"
                        }
                        this.removeAt(i)
                        sptibean.itemcontent = "${endstamp}"
                        this.add(i, sptibean)
                    }
                    "起始时间" -> {
                        // This mirrors the end time lookup. In ascending order, row 1 is used only
                        // when it has more than one cell; otherwise the formatted startStamp is
                        // used. Descending order takes the last row.
                        var staretstamp = "${startStamp}"
                        list.takeUnless { it == null || it!!.size < 2 }?.let {
                            staretstamp = "${
                                if (order == "asc") { 
                                    if(it!![1].size > 1){
                                        it!![1][0]
                                    } else {
                                        "${DateUtils().stampToTime(startStamp!!)}"
                                    }
                                } else { it!![it.size - 1][0] }}"
                        } ?: kotlin.run {
                            staretstamp = "${DateUtils().stampToTime(startStamp!!)}"
                        }

                        this.removeAt(i)
                        sptibean.itemcontent = "${staretstamp}"
                        this.add(i, sptibean)
                    }
                    "运输单位" -> {
                        // The transport unit item shows the logged-in user's real name, and fails
                        // if no user was loaded.
                        this.removeAt(i)
                        sptibean.itemcontent = realName!!
                        this.add(i, sptibean)
                    }
                }
            }
        }
        // The CSS gives the first table row a full border and the other cells left, bottom and
        // last-column borders, so adjacent cells do not double their borders.
        val sb = StringBuilder("")
        sb.append("<html><head><style>")
        sb.append(".main-table tr td { padding: 4px 0 } " +
                ".main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } " +
                ".main-table tr:first-child td:last-child { border: 1px solid #EEE; } " +
                ".main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } " +
                ".main-table tr td:last-child { border: 1px solid #EEE; border-top: none; } " +
                ".title { font-size: 24px; font-weight: bold; } ")
        sb.append("</style></head<body>")
        // A title item becomes a centered bold heading, and the others become
        // "detailname:itemcontent" lines. Items whose content is exactly empty are skipped.
        spoTableHeaderItemList?.let {
            for(i in 0 until it.size) {
                val sptb = it!![i]
                val rowIdx = sptb.istitle
                if (sptb.itemcontent != "") {
                    if(rowIdx == 1) {
                        sb.append("<div class=\"title\" align=\"center\" width=\"100%\">${htmlText(sptb.itemcontent)}</div>")
                    } else {
                        sb.append("<div>${htmlText(sptb.detailname)}:${htmlText(sptb.itemcontent)}</div>")
                    }
                }
            }
        }
        sb.append("</br>")
        // One table row is written per non-null row, and one centered cell per string. Every value
        // passes through htmlText.
        list?.let {
            sb.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\">")
            for(i in it.indices) {
                val subList = it!![i]
                if (subList != null) {
                    sb.append("<tr>")
                    for(j in subList.indices) {
                        sb.append("<td colspan=\"1\" align=\"center\">${htmlText(subList[j])}</td>")
                    }
                    sb.append("</tr>")
                }
            }
            sb.append("</table>")
        }
        sb.append("</body></html>")
        val webView = findViewById<LollipopFixedWebView>(R.id.webView)
        // A null base URL means the page has no origin for relative references. The markup is
        // entirely inline.
        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null)
    }
    override fun OnSensorMaxAndMinFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * The string template turns null into the text "null" before escaping, so absent values are
     * shown as that word.
     */
    private fun htmlText(value: Any?): String {
        return TextUtils.htmlEncode("${value}")
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_single_print_preview
    }

    /**
     * Hides the left menu item and shows a PDF icon on the right one.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        val item = menu.findItem(R.id.menuLeft)
        val item2 = menu.findItem(R.id.menuRight)
        item.isVisible = false
        item2.setIcon(R.drawable.pdf)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Passes the query parameters and company fields, not the loaded header or rows.
            R.id.menuRight -> startActivity<PDFExportActivity>("serial" to serial, "title" to title, "startStamp" to startStamp,
                "endStamp" to endStamp, "interval" to interval, "order" to order, "minTriggerT" to minTriggerT, "maxTriggerT" to maxTriggerT,
                "humidity" to humidityVisable, "has" to has, "transportName" to transportName, "shipper" to shipper, "consignee" to consignee)
        }
        return super.onOptionsItemSelected(item)
    }
}
