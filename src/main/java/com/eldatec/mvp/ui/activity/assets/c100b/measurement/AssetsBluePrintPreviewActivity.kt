/*
 * Shows a print preview of stored C100B temperature and humidity records and hands the same data
 * on to Bluetooth printing. initData queries every stored record off the main thread, sorts them
 * by timestamp and passes them to loadUrl. loadUrl builds an HTML page with header lines, a
 * min/max/average summary and one table row per record, then loads it into the WebView. Meanwhile
 * the launching intent's extras supply the device, time range and summary values. Tapping the
 * print button checks that Bluetooth is on and requests permissions through PermissionX.
 * executePrint then starts BlueToothPrintActivity with the headList, contextList and
 * printTepAndHumList that the preview filled, so these lists hold data only after loadUrl has run.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import androidx.activity.viewModels
import butterknife.OnClick
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.permissionx.guolindev.PermissionX
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.weight.LollipopFixedWebView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_assets_blue_print_preview.*
import org.jetbrains.anko.startActivity

class AssetsBluePrintPreviewActivity : BaseActivity<IPresenter>() {
    private var realname: String? = null
    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    private val viewModel: C100BBlueViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()
    var startTime: String? = null
    var endTime: String? = null
    var deviceID: String? = null
    var humidityChecked: Boolean = false
    /**
     * When extras are present, Bundle.getDouble and getInt return 0 for a missing key, so these
     * fields hold 0 rather than null in that case.
     */
    var tepMax: Double? = null
    var tepMin: Double? = null
    var humMax: Int? = null
    var humMin: Int? = null
    var order: String? = null
    var tepAverage: Double? = null
    var humAverage: Double? = null
    /**
     * Holds the header lines in display order. initData adds device, start and end, and loadUrl
     * then appends the record count.
     */
    var headList: MutableList<String> = ArrayList()
    var contextList: MutableList<String> = ArrayList()
    var printTepAndHumList: MutableList<C100BBlueUpLoad> = ArrayList()
    /**
     * On SDK levels above R, onViewClicked adds the scan and connect permissions before
     * requesting.
     */
    private val permissionList =
        arrayListOf(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
    private val defaultBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    override fun initData(savedInstanceState: Bundle?) {
        // The factory must be assigned before viewModel is first read, because the viewModels
        // delegate builds the ViewModel from it lazily.
        viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this)
        // The query runs on the io scheduler and its result is posted through the main-thread
        // scheduler. The extras below are therefore read and the three header lines added before
        // loadUrl runs.
        disposable.add(viewModel.queryAllDataSource()
            .subscribeOn(Schedulers.io())
            .map { it.toMutableList() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing the container disposes this subscription, so only the first result is
                // rendered.
                disposable.clear()
                if (it.isNotEmpty()) {
                    LogUtil.e("数据大小:" + it.size)
                    //正序处理
                    if (it.size > 1) {
                        // Timestamps are compared as Long values rather than strings, so "200"
                        // sorts before "1700".
                        it.sortBy { up ->
                            up.timeStamp.toLong()
                        }
                    }
                    val webSetting: WebSettings = webView.settings
                    webSetting.allowFileAccess = true
                    webSetting.setAllowContentAccess(true)
                    webSetting.setDomStorageEnabled(true)
                    webSetting.javaScriptEnabled = true
                    webSetting.setDatabaseEnabled(true)
                    webView.webChromeClient = object : WebChromeClient() {
                        override fun onConsoleMessage(
                            message: String?,
                            lineNumber: Int,
                            sourceID: String?,
                        ) {
                            super.onConsoleMessage(message, lineNumber, sourceID)
                        }
                    }
                    // An empty result skips WebView setup and loads nothing.
                    loadUrl(it)
                }
                LogUtil.e("C100B蓝牙原始数据已删除")
            }, {
                LogUtil.e("C100B蓝牙原始数据已删除数据错误:$it")
            }))

        val toolbar = this.toolbar
        toolbar.setTitle("")
        toolbarTitle.text = toolbar.resources.getString(R.string.print_preview)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left) // 设置图片
        toolbar.setNavigationOnClickListener { finish() }
        // The summary fields below must be set before loadUrl reads them to build the summary
        // table.
        if (intent != null) {
            val extras: Bundle? = intent.extras
            if (extras != null) {
                startTime = extras.getString("startTime")
                endTime = extras.getString("endTime")
                deviceID = extras.getString("deviceID")
                humidityChecked = extras.getBoolean("humidityChecked")
                tepMax = extras.getDouble("tepMax")
                tepMin = extras.getDouble("tepMin")
                humMax = extras.getInt("humMax")
                humMin = extras.getInt("humMin")
                order = extras.getString("order")
                tepAverage = extras.getDouble("tepAverage")
                humAverage = extras.getDouble("humAverage")
            }
        }
        headList.add("设备:$deviceID")
        headList.add("开始时间:$startTime")
        headList.add("结束时间:$endTime")
    }

    /**
     * 生成打印预览的 HTML 并加载到 WebView
     */
    private fun loadUrl(requestList: MutableList<C100BBlueUpLoad>) {
        // The count is taken before the synthetic header row is inserted at index 0, so it covers
        // only real records.
        headList.add("记录总数:${requestList.size}")
        // Any value of order other than "desc" keeps the ascending timestamp order from initData.
        if (order == "desc") {
            requestList.reverse()
        }
        // This is the same list object, so the column-title row inserted further down is also part
        // of what executePrint passes on.
        printTepAndHumList = requestList
        val stringBuilder: StringBuilder = StringBuilder()
        stringBuilder.append("<html>")
        stringBuilder.append("<head><style>" +
                ".main-table tr td { padding: 4px 0 }" +
                " .main-table tr:first-child td { border: 1px solid #EEE; border-right: none; }" +
                " .main-table tr:first-child td:last-child { border: 1px solid #EEE; }" +
                " .main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px " +
                "solid" + " #EEE; }" +
                " .main-table tr td:last-child { border: 1px solid #EEE; border-top: none; }" +
                " .title { font-size: 24px; font-weight: bold; } </style></head<body>")
        //head
        for (s: String in headList) {
            stringBuilder.append("<div width=\"100%\">$s</div>")
        }
        contextList.add("    -最小值-最大值-平均值")
        // A null value prints as "null". The average is formatted with one decimal in the default
        // locale, so 12.345 becomes "12.3".
        contextList.add("温度-" + tepMin.toString() + "-" + tepMax.toString() + "-" + String.format(
            "%.1f", tepAverage))
        if (humidityChecked) {
            // humMin and humMax are widened to Double, so 40 prints as "40.0" to match the
            // temperature columns.
            contextList.add("湿度-" + humMin?.toDouble() + "-" + humMax?.toDouble() + "-" + String.format(
                "%.1f", humAverage))
        }
        stringBuilder.append("</br>")
        stringBuilder.append("<table cellspacing=\"0\" width=\"100%\" border=\"0\">")
        for (s: String in contextList) {
            // "-" is the cell separator, so the first entry in each string becomes the
            // left-aligned label and the rest become centred cells. A "-" directly after a
            // separator is a minus sign and stays with its value.
            val split: List<String> = s.split(Regex("(?<!-)-"))
            // For example, "温度--5.0-30.0-12.3" yields the cells "温度", "-5.0", "30.0" and "12.3".
            stringBuilder.append("<tr cellspacing=\"0\" >")
            for ((j1, s1) in split.withIndex()) {
                if (j1 == 0) {
                    stringBuilder.append("<td align=\"left\" >").append(s1).append("</td>")
                } else {
                    stringBuilder.append("<td align=\"center\" >").append(s1).append("</td>")
                }
            }
            stringBuilder.append("</tr>")
        }
        stringBuilder.append("</table>")
        stringBuilder.append("</br>")
        stringBuilder.append("<div>温度单位: ℃</div>")
        if (humidityChecked) {
            stringBuilder.append("<div>湿度单位: %RH</div>")
        }
        stringBuilder.append("</br>")

        stringBuilder.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\">")

        // The first element becomes the column-title row. Its time and humidity text is printed as
        // is, while later rows are formatted.
        requestList.add(0,
            C100BBlueUpLoad(
                "", "时间",
                "", "温度", "湿度", ""))
        for ((j, i) in requestList.withIndex()) {
            stringBuilder.append("<tr>")
            stringBuilder.append("<td  align=\"center\" >")
                .append(if (j == 0) i.timeStamp else DateUtils().stampToTime(i.timeStamp))
                .append("</td>")
            stringBuilder.append("<td  align=\"center\" clospan=\"1\">${i.temperature}</td>")
            // The humidity column is emitted only when humidityChecked is set, matching the
            // summary row and the unit line above.
            if (humidityChecked) {
                stringBuilder.append("<td  align=\"center\" clospan=\"1\">")
                    .append(if (j == 0) i.humidity else i.humidity.toDouble()).append("</td>")
            }
            stringBuilder.append("</tr>")
        }
        stringBuilder.append("</table>")
        stringBuilder.append("</body></html>")
        // A null base URL with inline HTML and UTF-8 encoding keeps the Chinese labels and the ℃
        // sign intact.
        webView.loadDataWithBaseURL(null,
            stringBuilder.toString(),
            "text/html",
            "utf-8",
            null)
    }

    @OnClick(R.id.spoPrintPreview)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.spoPrintPreview -> {
                // The check runs before any permission request, so a disabled adapter stops the
                // flow with a toast.
                if (!defaultBluetoothAdapter.isEnabled) {
                    showToast("请开启蓝牙")
                    return
                }
                // Above SDK level R, Bluetooth scan and connect are separate runtime permissions
                // and must be requested explicitly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    permissionList.add(Manifest.permission.BLUETOOTH_SCAN)
                    permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
                // PermissionX shows a reason dialog for denied permissions and a settings dialog
                // for permanently denied ones. Printing starts only when every permission in the
                // list is granted.
                PermissionX.init(this)
                    .permissions(permissionList)
                    .onExplainRequestReason { scope, deniedList ->
                        scope.showRequestReasonDialog(deniedList,
                            "ZKS Cloud App 需要获取蓝牙权限进行数据打印",
                            "确认",
                            "取消")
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

    private fun executePrint() {
        // printType 3 selects the mode in BlueToothPrintActivity. The lists are those filled by
        // initData and loadUrl, and printTepAndHumList still includes the column-title row.
        startActivity<BlueToothPrintActivity>(
            "printType" to 3,
            "headList" to headList,
            "contextList" to contextList,
            "humidityChecked" to humidityChecked,
            "printTepAndHumList" to printTepAndHumList,
        )
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_blue_print_preview
    }

    /**
     * Runs at construction, before initData. When the stored login flag is true, it parses the
     * stored user JSON into UserInfo with Gson and keeps its realname.
     */
    init {
        val isLogin: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin) {
            //获取用户相关信息
            val userStr: String? = MmkvKeyValueMgr.get("user", "")
            val userInfo = com.google.gson.Gson().fromJson(userStr, UserInfo::class.java)
            realname = userInfo.realname
        }
    }
}
