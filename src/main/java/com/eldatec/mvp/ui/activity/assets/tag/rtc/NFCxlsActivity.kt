/*
 * Shows one tag's summary and stored readings as an HTML report in a WebView and lets the user
 * export that data to a file and share it. initData copies the intent extras into fields, opens a
 * progress dialog and queries all TagInfo rows off the main thread; a non-empty result is kept in
 * curveData and passed to loadWebView, which builds the page and closes the dialog once it has
 * loaded. The share menu item either shares the file at pdfAddress or starts NfcDataExport, whose
 * results arrive in mHandler and lead to sharePDFFile. uID, tagType and nfcData must come from the
 * extras before the page or an export is built, because both dereference them with !!.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.tag.TagInfo
import com.eldatec.persistence.tag.TagViewModel
import com.eldatec.persistence.tag.TagViewModelFactory
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.nfc.NfcDataExport
import com.eldatec.utils.nfc.utils.TimeUitls
import com.eldatec.utils.nfc.utils.UIUtils
import com.eldatec.weight.LollipopFixedWebView
import gdut.bsx.share2.Share2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Locale

class NFCxlsActivity : BaseActivity<IPresenter>() {
    lateinit var dialog: MaterialDialog
    /**
     * Picks both the report layout and the export format: 0 means no photo and an Excel export,
     * any other value adds the captured photo and exports a PDF.
     */
    var type = 0
    /**
     * Read by fixed position in loadWebView: 0 is the status code, 1 the start time multiplied by
     * 1000 before formatting, 2 and 3 a count pair, 4 the delay, 5 the interval, 6 and 7 the low
     * and high temperatures, 8 and 9 the range bounds, 10 and 11 the two alarm counters.
     */
    var nfcData: Array<String>? = null
    var uID: String? = null
    var tagType: String? = null
    /**
     * Stays null until mHandler receives a file path; after that, a later tap on share reuses this
     * path instead of exporting again.
     */
    var pdfAddress: String? = null
    private lateinit var viewModelFactory: TagViewModelFactory
    /**
     * Starts empty and is replaced by the query result; both the HTML table and the export read
     * it, so an export started before the query returns gets an empty list.
     */
    private var curveData = listOf<TagInfo>()
    private val viewModel: TagViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_nfc_xls
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Has to run before the viewModel access below, since the lateinit factory would otherwise
        // be read while still unset.
        viewModelFactory = Injection.provideTagFactory(this)
        val bundle = intent.extras
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing type behaves like the Excel,
            // no-photo mode.
            type = bundle.getInt("type")
            nfcData = bundle.getStringArray("nfcData")
            uID = bundle.getString("uID")
            tagType = bundle.getString("tagType")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        dialog = MaterialDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false)
        dialog.setContentView(view)
        // The dialog stays up until the page finishes loading, the query returns no rows, or the
        // query fails.
        dialog.show()
        val settings = findViewById<LollipopFixedWebView>(R.id.webView).settings
        // The generated page is loaded into a WebView that has JavaScript, file access and DOM
        // storage turned on.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        // The query runs on the IO scheduler and its result is delivered on the main thread, where
        // loadWebView can touch views.
        disposable.add(viewModel.queryAllTagInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Disposing the subscription after the first result means any later emission from
                // the query does not rebuild the page.
                disposable.clear()
                // An empty tag table leaves the page unloaded, so onPageFinished never runs and
                // the progress dialog opened in initData is closed here instead.
                if (!it.isEmpty()) {
                    LogUtil.e("数据相等,可以进行按钮点击----》" + it.size)
                    curveData = it
                    loadWebView()
                } else {
                    dialog.dismiss()
                }
            }, {
                LogUtil.e("多条标签数据已失败:$it")
                dialog.dismiss()
            })
        )
    }

    /**
     * Builds the whole report as one HTML string: header and styles, one div per tag field, an
     * optional photo, then a table of readings, and loads it with a null base URL. Values from the
     * tag pass through escapeHtml, while resource strings are inserted unescaped.
     */
    private fun loadWebView() {
        //创建一个StringBuilder，用于构建HTML内容
        val sb = StringBuilder()
        //设置页面的样式
        sb.append(
            "<html><head><style>" +
                    ".main-table tr td { padding: 4px 0 } " +
                    ".main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } " +
                    ".main-table tr:first-child td:last-child { border: 1px solid #EEE; } " +
                    ".main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } " +
                    ".main-table tr td:last-child { border: 1px solid #EEE; border-top: none; } " +
                    ".title { font-size: 24px; font-weight: bold; } " +
                    "</style></head<body>"
        )
        //添加标签信息标题


        sb.append("<h2 align=\"" + "center" + "\">" + resources.getString(R.string.nfc_temp_page) + "</h1>")
        //添加UID
        val uid =
            "<div align=\"" + "left" + "\" width=\"" + "100%" + "\">" + resources.getString(R.string.uid) + ": " + escapeHtml(uID!!.uppercase(
                Locale.getDefault()
            )) + "</div>"

        sb.append(uid)
        //添加類型

        sb.append("<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + resources.getString(R.string.tag_page) + ": " + escapeHtml(tagType) + "</div>")

        //添加狀態

        when (nfcData!![0]) {
            "0" -> {
                // Only status codes "0" to "3" produce a status line; any other value in
                // nfcData[0] leaves that row out of the page.
                sb.append(
                    "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + resources.getString(
                        R.string.status
                    ) + ": " + resources.getString(R.string.delaying) + "</div>"
                )
            }

            "1" -> {
                sb.append(
                    "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + resources.getString(
                        R.string.status
                    ) + ": " + resources.getString(R.string.measureing) + "</div>"
                )
            }

            "2" -> {
                sb.append(
                    "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + resources.getString(
                        R.string.status
                    ) + ": " + resources.getString(R.string.error_stop) + "</div>"
                )
            }

            "3" -> {
                sb.append(
                    "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + resources.getString(
                        R.string.status
                    ) + ": " + resources.getString(R.string.measurement_complete) + "</div>"
                )
            }
        }

        //测量间隔
        var data3 = resources.getString(R.string.measurement_interval)
        // Appends a seconds suffix to position 5, so "60" is shown as "60s".
        var data4 = String.format(
            "%ss",
            escapeHtml(nfcData!![5])
        )
        val cfgtionghuiinterval =
            "<div align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append(cfgtionghuiinterval)
        //测量延时
        data3 = resources.getString(R.string.measurement_delay)
        // Position 4 is followed by the text of the mintuine resource.
        data4 = String.format(
            "%s" + resources.getString(R.string.mintuine),
            escapeHtml(nfcData!![4])
        )
        val cfgtiaojiinterval =
            "<div align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append((cfgtiaojiinterval))
        //开始时间
        data3 = resources.getString(R.string.start_time)
        // toLong throws NumberFormatException if position 1 is not a whole number, which aborts
        // the page build and leaves the dialog open.
        data4 = String.format(
            "%s",
            TimeUitls.formatDateTime(nfcData!![1].toLong() * 1000)
        )
        val cfgtiaojishujubaocuntime =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append(cfgtiaojishujubaocuntime)
        //测温次数
        data3 = resources.getString(R.string.temperature_measurement_times)
        // Shows position 3 over position 2, so values "12" and "100" render as "12 / 100".
        data4 = String.format(
            "%s / %s",
            escapeHtml(nfcData!![3]),
            escapeHtml(nfcData!![2])
        )
        val NFCjilujiange =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append(NFCjilujiange)
        //测量范围
        data3 = resources.getString(R.string.measurement_range)
        data4 = String.format(
            " [%s°C,%s°C]",
            escapeHtml(nfcData!![8]),
            escapeHtml(nfcData!![9])
        )
        val NFCzuidagehsu =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append((NFCzuidagehsu))

        //最大温度
        data3 = resources.getString(R.string.hight_temp)
        // toFloat then one decimal place in the default locale, so "25.46" becomes "25.5" before
        // the °C suffix is added below.
        data4 = String.format(
            "%.1f",
            nfcData!![7].toFloat()
        )
        data4 = String.format(
            "%s°C",
            data4
        )
        val NFCmaxTEMP =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append((NFCmaxTEMP))
        //最小温度
        data3 = resources.getString(R.string.lower_temp)
        // Same two-step formatting as the high temperature, applied to position 6.
        data4 = String.format(
            "%.1f",
            nfcData!![6].toFloat()
        )
        data4 = String.format(
            "%s°C",
            data4
        )
        val NFCminTEMP =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append((NFCminTEMP))
        //低温報警次數
        data3 = resources.getString(R.string.lower_counter)
        data4 = String.format(
            "%s",
            escapeHtml(nfcData!![10])
        )
        val wdsjminTEMP =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append(wdsjminTEMP)
        //高温報警次數
        data3 = resources.getString(R.string.over_counter)
        data4 = String.format(
            "%s",
            escapeHtml(nfcData!![11])
        )
        val wdsjmaxTEMP =
            "<div  align=\"" + "left" + "\" width=\"" + "100%" + "\">" + data3 + ": " + data4 + "</div>"

        sb.append((wdsjmaxTEMP))
        //顯示手機拍攝圖片
        if (type != 0) {
            sb.append("</tr></tr>")
            //加载手机图片地址
            val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val photo =
                    File(exportPhotoAddress() + "/" + "nfc_capture.jpg")
                MyShareProvider.getUriForFile(this,  "$packageName.fileprovider", photo)
            } else {
                Uri.parse("file://" + exportPhotoAddress() + "/" + "nfc_capture.jpg")
            }
            val photo = "<image src=\"" +  imageUri + "\" width=\"" +  "100%" + "\" height=\"" +  "300px" + "\"> </image>"
            sb.append(photo)
        }
        sb.append("</tr></tr>")
        // The only call to loadWebView follows a non-empty query result, so on that path this
        // table is always added.
        if (curveData.isNotEmpty()) {
            sb.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\"><tr>")
            sb.append("<td colspan=\"1\" align=\"center\">" + resources.getString(R.string.serial_number1) + "</td>")
            sb.append("<td colspan=\"2\" align=\"center\">" + resources.getString(R.string.time) + "</td>")
            sb.append("<td colspan=\"1\" align=\"center\">" + resources.getString(R.string.temp) + "</td>")
            sb.append("</tr>")
            //循环添加数据内容
            for ((i, tmpinfo) in curveData.withIndex()) {
                // Serial numbers are 1-based, so the first stored reading is shown as 1.
                val j = i + 1
                val hw = tmpinfo.tepStr
                val time2 = tmpinfo.timeStr
                val dateUtils = DateUtils()
                // The stored time is turned into a String and converted to readable text by
                // DateUtils.stampToTime for each row.
                val time3 = dateUtils.stampToTime(java.lang.String.valueOf(time2))
                sb.append("<tr>")
                sb.append("<td colspan=\"1\" align=\"center\">$j</td>")
                sb.append("<td colspan=\"2\" align=\"center\">$time3</td>")
                // The temperature is rounded to one decimal place with the default locale's
                // decimal separator.
                val hw1 = String.format("%.1f", hw)
                sb.append("<td colspan=\"1\" align=\"center\">$hw1</td>")
                sb.append("</tr>")
            }
            sb.append("</table>") // 关闭table元素
        }
        sb.append("</body></html>")
        // Passing a null base URL means the page has no origin of its own; the content is declared
        // as UTF-8 HTML.
        findViewById<LollipopFixedWebView>(R.id.webView).loadDataWithBaseURL(
            null,
            sb.toString(),
            "text/html",
            "utf-8",
            null
        )

        // onPageFinished is where the progress dialog opened in initData is closed in the normal
        // case.
        findViewById<LollipopFixedWebView>(R.id.webView).webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    dialog.dismiss()
                }
            }
    }

    /**
     * htmlEncode escapes characters such as <, > and &; a null value is first turned into the text
     * "null" by toString and shown as such.
     */
    private fun escapeHtml(value: String?): String {
        return TextUtils.htmlEncode(value.toString())
    }

    private fun exportPhotoAddress(): String {
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws a NullPointerException.
        val address = this.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "NFC")
        return address!!.absolutePath
    }

    /**
     * Excel files go into an Excel subfolder of the same NFC folder used for photos.
     */
    private fun exportExcelAddress(): String {
        val address =
            this.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "NFC" + File.separator + "Excel" )
        return address!!.absolutePath
    }
    /**
     * PDF files go into a PDF subfolder beside the Excel one.
     */
    private fun exportPDFAddress(): String {
        val address =
            this.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "NFC" + File.separator + "PDF" )
        return address!!.absolutePath
    }

    /**
     * Only the right-hand menu item is shown, with the share icon, so it is the one item this
     * screen reacts to.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setIcon(R.drawable.share).isVisible = true
        return true
    }


    /**
     * The share item either reuses an exported file or starts a new export; any other item id
     * closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            if (pdfAddress != null) {
                dialog.dismiss()
                sharePdf()
            } else {
                // Registering mHandler with UIUtils before the export starts lets NfcDataExport
                // report toasts and the finished file path back to this screen.
                runOnUiThread {
                    dialog.show()
                    UIUtils.setHandler(mHandler)
                    // Mode 0 writes an Excel file into the Excel folder; every other mode writes a
                    // PDF into the PDF folder and also passes the photo folder.
                    if (type == 0) {
                        NfcDataExport(this).exportExcel(
                            this,
                            exportExcelAddress(),
                            uID!!, tagType!!,
                            nfcData!!, curveData)
                    } else {
                        NfcDataExport(this).exportPdf(
                            this,
                            exportPDFAddress(),
                            exportPhotoAddress(),
                            uID!!, tagType!!,
                            nfcData!!, curveData
                        )
                    }
                }
            }
        } else {
            finish()
        }
        // The result from super is returned, not a fixed true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sharing always goes through sharePDFFile, whatever kind of file pdfAddress points to.
     */
    private fun sharePdf() {
        sharePDFFile()
    }

    // Receives export results: 1 = toast text, 2 = file ready to share, 3 = export finished
    private var mHandler =
        Handler(Handler.Callback { msg: Message ->
    when (msg.what) {
        // Message 2 closes the dialog, stores the file path from msg.obj and shares it at once.
        // The Handler is created on the main thread while the activity's fields are set up, so
        // these callbacks run there, and returning false lets the Handler's own handleMessage run
        // as well.
        2 -> {
            dialog.dismiss()
            pdfAddress = msg.obj.toString()
            if (pdfAddress != null) {
                sharePdf()
            } else {
                val string =  resources.getString(R.string.shared_file_empty)
                showToast(string)
            }
        }
        // Message 3 does the same as message 2 but first shows the export success toast.
        3 -> {
            dialog.dismiss()
            val string =  resources.getString(R.string.pdf_export_succeed)
            showToast(string)
            pdfAddress = msg.obj.toString()
            if (pdfAddress != null) {
                sharePdf()
            } else {
                val string =resources.getString(R.string.shared_file_empty)
                showToast(string)
            }
        }
        // Message 1 only shows msg.obj as toast text and leaves the dialog and pdfAddress
        // unchanged.
        1 -> showToast("${msg.obj}")
    }
    false
    })

    /**
     * Does nothing while pdfAddress is null; otherwise it builds a URI for that path and opens the
     * system share sheet with a wildcard content type.
     */
    private fun sharePDFFile() {
        val pdfFileUri: Uri
        if (pdfAddress != null) {
            val file = File(pdfAddress)
            // A missing file is created empty so a URI can still be built; an IOException is
            // printed and sharing goes ahead anyway.
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            pdfFileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MyShareProvider.getUriForFile(this,  "$packageName.fileprovider", file)
            } else {
                Uri.parse("file://$pdfAddress")
            }
            Share2.Builder(this)
                .setContentType("*/*")
                .setShareFileUri(pdfFileUri)
                .setTitle("Share File")
                .build()
                .shareBySystem()
        }
    }
}
