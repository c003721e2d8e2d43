/*
 * Reads every stored C100B Bluetooth upload record, sorts the records by timestamp and shows them
 * in a WebView as an HTML table. The table has a summary (device ID, creation time, start and end
 * time, record count, min/max/average) followed by one row per record. The summary statistics and
 * companyCode come in as intent extras, and companyCode "434A" or "4348" adds humidity columns.
 * The share menu item starts NfcDataExport.c1000BExcelExport after registering mHandler with
 * UIUtils, and the path that mHandler then receives in a what == 1 message is kept in _address and
 * handed to sharePdf. Later share taps reuse _address without exporting again.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.excel_export

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.lzy.okhttputils.OkHttpUtils
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.nfc.NfcDataExport
import com.eldatec.utils.nfc.utils.UIUtils
import com.eldatec.weight.LollipopFixedWebView
import gdut.bsx.share2.Share2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException

class AssetsBlueExcelExportActivity : BaseActivity<IPresenter>() {

    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    /**
     * viewModels is lazy and runs this factory lambda on first access of viewModel, so
     * viewModelFactory must be assigned before then; initData assigns it just before the query.
     */
    private val viewModel by viewModels<C100BBlueViewModel> { viewModelFactory }
    /**
     * Holds the database query subscription, which the success callback clears after its first
     * result.
     */
    private val disposable = CompositeDisposable()

    private var companyCode: String? = null
    private var dataSource: MutableList<C100BBlueUpLoad> = mutableListOf()

    /**
     * These summary values are rendered in the preview and passed with !! to the export.
     * Bundle.getDouble/getInt return 0 for missing keys, so they are null only when the activity
     * was started without extras.
     */
    var deviceID: String? = null
    var tepMax: Double? = null
    var tepMin: Double? = null
    var tepAverage: Double? = null
    var humMax: Int? = null
    var humMin: Int? = null
    var humAverage: Double? = null

    /**
     * Progress dialog, created at the end of initData and shown while an export is running.
     */
    lateinit var dialog: MaterialDialog

    /**
     * Path of the exported file. It stays null until mHandler receives it; once set, share taps
     * skip the export and share this file directly.
     */
    var _address: String? = null
    /**
     * Captured once when the activity is constructed, so the preview and the exported file carry
     * the same creation time.
     */
    var newTime = DateUtils().getNowAccurateTime()!!
    /**
     * Only what == 1 is handled: the dialog is hidden, the path is stored and sharing starts.
     * Returning false lets the Handler's own handleMessage still run.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            dialog.dismiss()
            _address = msg.obj.toString()
            if (_address != null) {
                sharePdf()
            } else {
                val string = resources.getString(R.string.shared_file_empty)
                showToast(string)
            }
        }
        false
    })


    /**
     * Sets up the toolbar, reads the extras, starts the record query and builds the progress
     * dialog. The query result is delivered on the main thread after this method returns.
     */
    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val intent = intent
        // Missing string keys give null here, and companyCode being null later makes the export
        // call's !! throw.
        intent?.let {
            val extras = it.extras
            if (extras != null) {
                deviceID = extras.getString("deviceID")
                tepMax = extras.getDouble("tepMax")
                tepMin = extras.getDouble("tepMin")
                tepAverage = extras.getDouble("tepAverage")

                humMax = extras.getInt("humMax")
                humMin = extras.getInt("humMin")
                humAverage = extras.getDouble("humAverage")

                companyCode = extras.getString("companyCode")
            }
        }

        //数据库初始化
        viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this)
        // The query runs on the IO scheduler and is mapped to a mutable list so it can be sorted
        // in place. The result is observed on the main thread because loadWebView touches views.
        disposable.add(viewModel.queryAllDataSource()
            .subscribeOn(Schedulers.io())
            .map { it.toMutableList() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing disposes this subscription, so any later emission from the query is
                // ignored and the preview is built once.
                disposable.clear()
                // With no records, dataSource stays empty, no preview is loaded, and the share
                // item does nothing because onOptionsItemSelected checks for data.
                if (it.isEmpty()) {
                } else {
                    //按照时间戳进行排序
                    val dataList: Comparator<C100BBlueUpLoad> =
                        Comparator { t, t2 -> compareValues(t.timeStamp.toLong(), t2.timeStamp.toLong()) }
                    if (it.size > 1) it.sortWith(dataList)
                    //赋值
                    dataSource = it
                    LogUtil.e("数据大小:${it.size}")
                    // Only reached with a non-empty list, which loadWebView needs because it reads
                    // dataSource[0].
                    this@AssetsBlueExcelExportActivity.loadWebView(it)
                }
            }, {
                LogUtil.e("C100B蓝牙原始数据已删除数据错误:$it")
            })
        )

        // The dialog shows the dialog_progress layout as its content.
        dialog = MaterialDialog(this)
        val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false)
        dialog.setContentView(rootView)
    }


    /**
     * Builds a four-column HTML table in one StringBuilder, so every row adds cells or colspans
     * that total four. The rows, in order, are: device ID, creation time, blank, summary heading,
     * start, end, count, blank, channel header, temperature, optional humidity, blank, data
     * heading, column header, then one row per record.
     */
    private fun loadWebView(dataSource: MutableList<C100BBlueUpLoad>) {
        val EXCEL_VIEW_HTML = StringBuilder()
        EXCEL_VIEW_HTML.append("<html>")
            .append("<head>")
            .append("<style>.main-table tr td { padding: 4px 0; font-size:10px; } .main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } .main-table tr:first-child td:last-child { border: 1px solid #EEE; } .main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } .main-table tr td:last-child { border: 1px solid #EEE; border-top: none; }  body{font-size:10px;}   .bold { font-weight: bold; }</style>")
            .append("</head")
            .append("<body>")

        EXCEL_VIEW_HTML.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\">")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">设备ID:</td>")

        EXCEL_VIEW_HTML.append("<td  align=\"center\">$deviceID</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\" clospan=\"1\"> </td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">创建时间:</td>")

        EXCEL_VIEW_HTML.append("<td  align=\"center\">$newTime</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")
        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"left\"> &nbsp;</td><td  align=\"center\"> &nbsp;</td><td  align=\"center\"> &nbsp;</td><td  align=\"center\"> &nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")


        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"left\" class=\"bold\">摘要</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")


        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">起始时间:</td>")

        // The list is sorted ascending, so the first element gives the start time and the last
        // gives the end time.
        val startTime = DateUtils().stampToTime(dataSource[0].timeStamp)
        EXCEL_VIEW_HTML.append("<td  align=\"center\">$startTime</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">截止时间:</td>")

        val endTime = DateUtils().stampToTime(dataSource[dataSource.size - 1].timeStamp)
        EXCEL_VIEW_HTML.append("<td  align=\"center\">$endTime ")
            .append("</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">记录总数:</td>")
        // The record count is the size of the sorted list, such as 120 for 120 stored uploads.
        EXCEL_VIEW_HTML.append("<td  align=\"center\">${dataSource.size}</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"left\">&nbsp;</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">通道</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">最小值:</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">最大值:</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">平均值:</td>")

        EXCEL_VIEW_HTML.append("</tr>")

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">温度(℃)</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">$tepMin</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">$tepMax</td>")

        // %.1f rounds to one decimal using the default locale, e.g. 23.456 becomes "23.5", and
        // some locales use a comma separator.
        val tempAverage = String.format("%.1f", tepAverage)
        EXCEL_VIEW_HTML.append("<td  align=\"center\">$tempAverage</td>")

        EXCEL_VIEW_HTML.append("</tr>")

        //判断是否新增温湿度
        if (companyCode == "434A" || companyCode == "4348") {
            // The humidity summary row is added only for companyCode 434A or 4348.
            EXCEL_VIEW_HTML.append("<tr>")
            EXCEL_VIEW_HTML.append("<td  align=\"center\">湿度(%RH)</td>")
            EXCEL_VIEW_HTML.append("<td  align=\"center\">$humMin</td>")
            EXCEL_VIEW_HTML.append("<td  align=\"center\">$humMax</td>")

            val humAverage = String.format("%.1f", humAverage)
            EXCEL_VIEW_HTML.append("<td  align=\"center\">$humAverage</td>")

            EXCEL_VIEW_HTML.append("</tr>")
        }

        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"left\">&nbsp;</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")


        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"left\" class=\"bold\">数据</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td><td  align=\"center\">&nbsp;</td>")
        EXCEL_VIEW_HTML.append("</tr>")

        //excel 表格内容
        EXCEL_VIEW_HTML.append("<tr>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">序号</td>")
        EXCEL_VIEW_HTML.append("<td  align=\"center\">日期</td>")

        // With humidity, temperature takes 1 column and humidity 1, so sequence + date + 1 + 1 =
        // 4. Without humidity, temperature spans 2 to keep four columns.
        val colspan = if (companyCode == "434A" || companyCode == "4348") 1 else 2
        EXCEL_VIEW_HTML.append("<td  align=\"center\" colspan=\"${colspan}\">温度</td>")

        if (companyCode == "434A" || companyCode == "4348") {
            EXCEL_VIEW_HTML.append("<td  align=\"center\" colspan=\"1\">湿度</td>")
        }
        EXCEL_VIEW_HTML.append("</tr>")

        dataSource.forEachIndexed { index, it ->
            EXCEL_VIEW_HTML.append("<tr>")
            // The sequence number is 1-based: index 0 is shown as 1.
            EXCEL_VIEW_HTML.append("<td  align=\"center\" >${index + 1}</td>")

            val startTime = DateUtils().stampToTime(it.timeStamp)
            EXCEL_VIEW_HTML.append("<td  align=\"center\" >$startTime</td>")

            val colspan = if (companyCode == "434A" || companyCode == "4348") 1 else 2
            EXCEL_VIEW_HTML.append("<td  align=\"center\" colspan=\"${colspan}\">${it.temperature}</td>")

            if (companyCode == "434A" || companyCode == "4348") {
                // Humidity is rendered as a Float, so a whole value such as 45 appears as 45.0.
                EXCEL_VIEW_HTML.append("<td  align=\"center\" colspan=\"1\">${it.humidity.toFloat()}</td>")
            }
            EXCEL_VIEW_HTML.append("</tr>")
        }
        EXCEL_VIEW_HTML.append("</table>")
            .append("</body>")
            .append("</html>")

        val webView = findViewById<LollipopFixedWebView>(R.id.webView)
        // The HTML string is loaded directly with no base URL, so it references no external
        // resources.
        webView.loadDataWithBaseURL(null, EXCEL_VIEW_HTML.toString(), "text/html", "utf-8", null)

    }

    private fun exportAddress(): String {
        // This is the app-specific external files directory, created if absent.
        // getExternalFilesDir returns null when storage is unavailable, and the !! then throws.
        val filePath = this.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "C100B" + File.separator + "Excel")!!.absolutePath
        return filePath
    }

    /**
     * Returns the layout resource that the base activity inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_blue_excel_export

    override fun setupActivityComponent(appComponent: AppComponent) {}


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right item is shown, and it carries the share icon.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        /*分享*/
        if (id == R.id.menuRight && !dataSource.isEmpty()) {
            if (_address != null) {
                dialog.dismiss()
                LogUtil.e("_address:$_address")
                sharePdf()
            } else {
                // This callback already runs on the main thread, so runOnUiThread executes the
                // block immediately.
                runOnUiThread {
                    dialog.show()
                    // The handler must be registered before the export starts so that the path
                    // message reaches mHandler.
                    UIUtils.setHandler(mHandler)
                    val nfcData = NfcDataExport(this)
                    nfcData.c1000BExcelExport(
                        this,
                        dataSource,
                        exportAddress(),
                        deviceID!!,
                        newTime,
                        tepMax!!,
                        tepMin!!,
                        tepAverage!!,
                        humMax!!,
                        humMin!!,
                        humAverage!!,
                        companyCode!!
                    )
                }
            }
        }

        // The selection is still passed to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Makes sure the file at _address exists, creating an empty one and only printing the stack
     * trace if that fails, then opens the system share sheet for it.
     */
    private fun sharePdf() {
        if (_address != null) {
            val file = File(_address!!)
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val uri: Uri
            uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MyShareProvider.getUriForFile(
                    this@AssetsBlueExcelExportActivity,
                    packageName + ".fileprovider",
                    file
                )
            } else {
                Uri.parse("file://$_address")
            }
            Share2.Builder(this@AssetsBlueExcelExportActivity)
                .setContentType("*/*")
                .setShareFileUri(uri)
                .setTitle("Share File")
                .build()
                .shareBySystem()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this)
    }

}
