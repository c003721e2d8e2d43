/*
 * Shows a UHF temperature tag's settings and stored readings as an HTML page in a WebView, then
 * exports them to a spreadsheet or PDF and shares the resulting file. The tag fields come from
 * intent extras, and the readings come from an RxJava query on TagViewModel whose result triggers
 * page building. A progress dialog opens in initData and is dismissed when the page finishes
 * loading. The share menu item either reuses an earlier export path or starts NfcDataExport, which
 * reports back through mHandler. When type is 0 the export is a spreadsheet and the page has no
 * photo; any other type embeds a captured photo and exports a PDF.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.export

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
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

/**
 * initData fills the public fields from extras before loadWebView reads them, and loadWebView
 * dereferences epc and nfcData with !!, so the launching intent must supply both.
 */
class UHFXlsActivity : BaseActivity<IPresenter>() {
    /**
     * 0 selects spreadsheet export and a page without a photo; any other value selects PDF export
     * and adds nfc_capture.jpg to the page.
     */
    var type: Int = 0
    /**
     * Read by position from 0 to 11 in loadWebView, so it needs at least 12 entries; entry 2 must
     * parse as a Long and entries 8 and 9 as Floats.
     */
    var nfcData: Array<String>? = null
    var epc: String? = null
    var uID: String? = null

    /**
     * Stays null until export message 2 or 3 arrives; it then holds the path from either export,
     * and later share taps reuse it without exporting again.
     */
    var pdfAddress: String? = null
    /**
     * Stays empty when the query returns no rows, which drops the readings table and passes an
     * empty list to the export.
     */
    private var curveData: List<TagInfo> = arrayListOf()
    lateinit var dialog: MaterialDialog
    private lateinit var viewModelFactory: TagViewModelFactory
    /**
     * The lazy delegate reads viewModelFactory on first access, so the factory must be assigned
     * before viewModel is used in initData.
     */
    private val viewModel: TagViewModel by viewModels{viewModelFactory}
    private val disposable = CompositeDisposable()


    // Messages from the export utility: 1 shows a toast, 2 and 3 carry the exported file path
    private val mHandler = Handler { msg ->
        when (msg.what) {
            1 -> showToast("${msg.obj}")
            2 -> {
                // Closes the progress dialog that onOptionsItemSelected shows before starting the
                // export.
                dialog.dismiss()
                pdfAddress  = msg.obj.toString()
                if (pdfAddress != null) {
                    sharePdf()
                } else {
                    showToast(resources.getString(R.string.shared_file_empty))
                }
            }
            3 -> {
                dialog.dismiss()
                showToast(resources.getString(R.string.pdf_export_succeed))
                pdfAddress  = msg.obj.toString()
                if (pdfAddress != null) {
                    sharePdf()
                } else {
                    showToast(resources.getString(R.string.shared_file_empty))
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        false
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_xls
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Must come before the viewModel access on the query below, because that access builds the
        // lazy viewModel with this factory.
        viewModelFactory = Injection.provideTagFactory(this)
        val extras = intent.extras
        if (extras != null) {
            type = extras.getInt("type")
            nfcData = extras.getStringArray("nfcData")
            epc = extras.getString("epc")
            uID = extras.getString("uID")
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        dialog = MaterialDialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false)
        dialog.setContentView(dialogView)
        // Stays visible until onPageFinished in loadWebView dismisses it.
        dialog.show()

        val webSettings = findViewById<LollipopFixedWebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        // The query runs on the io scheduler and its result is delivered on the main thread,
        // because loadWebView touches views.
        disposable.add(viewModel.queryAllTagInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tagInfoData ->
                disposable.clear()
                if (tagInfoData.isNotEmpty()) {
                    LogUtil.e("数据相等,可以进行按钮点击----》" + tagInfoData.size)
                    curveData = tagInfoData
                }
                // Without rows the page is built without its reading table, which also closes the
                // progress dialog.
                loadWebView()
            }, {
                // A failed query is only logged, so the page is not built and the dialog is not
                // dismissed here.
                LogUtil.e("多条标签数据已失败:$it")
            })
        )
    }

    private fun loadWebView() {
        val sb = StringBuilder()
        // The styles give the first table row full borders and the other rows left, bottom and
        // right borders only, which draws a one-pixel grid.
        sb.append("<html><head><style>.main-table tr td { padding: 4px 0 } .main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } .main-table tr:first-child td:last-child { border: 1px solid #EEE; } .main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } .main-table tr td:last-child { border: 1px solid #EEE; border-top: none; } .title { font-size: 24px; font-weight: bold; } </style></head<body>")
        sb.append("<h2 align=\"center\">" + resources.getString(R.string.uhf_temp_page) + "</h1>")
        // The EPC is upper-cased with the default locale and HTML-escaped before insertion.
        sb.append("<div align=\"left\" width=\"100%\">EPC: ${TextUtils.htmlEncode(epc!!.uppercase(Locale.getDefault()))}</div>")
        // When uID is null, toString() puts the text "null" on the page.
        sb.append("<div align=\"left\" width=\"100%\">" + resources.getString(R.string.uid) + ": ${TextUtils.htmlEncode(uID.toString())}</div>")

        // Status codes "0" to "3" each select one label; any other value adds no status line.
        when (nfcData!![5]) {
            "0" -> sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.status) + ": " + resources.getString(R.string.delaying) + "</div>")
            "1" -> sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.status) + ":  " + resources.getString(R.string.measureing) + "</div>")
            "2" -> sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.status) + ": " + resources.getString(R.string.error_stop) + "</div>")
            "3" -> sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.status) + ": " + resources.getString(R.string.measurement_complete) + "</div>")
        }
        sb.append("<div align=\"left\" width=\"100%\">" + resources.getString(R.string.measurement_delay) + ": " + String.format("%s分钟", TextUtils.htmlEncode(nfcData!![0])) + "</div>")
        sb.append("<div align=\"left\" width=\"100%\">" + resources.getString(R.string.measurement_interval) + ": " + String.format("%ss", TextUtils.htmlEncode(nfcData!![1])) + "</div>")
        // Entry 2 is multiplied by 1000 before formatting, so 1700000000 becomes 1700000000000; a
        // non-integer value throws NumberFormatException.
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.start_time) + ": " + String.format("%s", TimeUitls.formatDateTime(nfcData!![2].toLong() * 1000)) + "</div>")
        // Entry 7 is shown over entry 6, for example "12 / 100".
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.temperature_measurement_times) + ": " + String.format("%s / %s", TextUtils.htmlEncode(nfcData!![7]), TextUtils.htmlEncode(nfcData!![6])) + "</div>")
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.measurement_range) + ": " + String.format(" [%s°C,%s°C]", TextUtils.htmlEncode(nfcData!![3]), TextUtils.htmlEncode(nfcData!![4])) + "</div>")
        // Rounds to one decimal in the default locale, so "7" shows as 7.0 and "23.4" shows as
        // 23.4.
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.lower_temp) + ": " + String.format("%s°C", String.format("%.1f", nfcData!![8].toFloat())) + "</div>")
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.hight_temp) + ": " + String.format("%s°C", String.format("%.1f", nfcData!![9].toFloat())) + "</div>")
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.lower_counter) + ": " + String.format("%s", TextUtils.htmlEncode(nfcData!![10])) + "</div>")
        sb.append("<div  align=\"left\" width=\"100%\">" + resources.getString(R.string.over_counter) + ": " + String.format("%s", TextUtils.htmlEncode(nfcData!![11])) + "</div>")

        if (type != 0) {
            sb.append("</tr></tr>")
            // This is the same folder that the PDF export receives as its photo address.
            val file = File(exportPhotoAddress() + "/nfc_capture.jpg")
            sb.append("<image src=\"" + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) MyShareProvider.getUriForFile(this, "$packageName.fileprovider", file) else Uri.parse("file://" + exportPhotoAddress() + "/nfc_capture.jpg")) +
                    "\" width=\"100%\" height=\"300px\"> </image>")
        }
        sb.append("</tr></tr>")
        // The table is built only when the query returned rows.
        if (curveData.isNotEmpty()) {
            sb.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\"><tr>")
            sb.append("<td colspan=\"1\" align=\"center\">" + resources.getString(R.string.serial_number1) + "</td>")
            sb.append("<td colspan=\"2\" align=\"center\">" + resources.getString(R.string.time) + "</td>")
            sb.append("<td colspan=\"1\" align=\"center\">" + resources.getString(R.string.temp) + "</td>")
            sb.append("</tr>")
            for ((index, i) in curveData.withIndex()) {
                val tep = i.tepStr
                // timeStr is converted with toString(), so a null value reaches stampToTime as
                // "null".
                val time = DateUtils().stampToTime(i.timeStr.toString())
                sb.append("<tr>")
                // The index from withIndex starts at 0, so adding 1 numbers the rows from 1.
                sb.append("<td colspan=\"1\" align=\"center\">" + (index + 1) + "</td>")
                sb.append("<td colspan=\"2\" align=\"center\">" + time + "</td>")
                // -200 marks a missing reading and leaves the cell empty
                sb.append("<td colspan=\"1\" align=\"center\">" + (if (tep == -200f) "" else String.format("%.1f", tep)) + "</td>")
                sb.append("</tr>")
            }
            sb.append("</table>")
        }
        sb.append("</body></html>")
        // A null base URL is passed because the page carries no relative links; the photo uses an
        // absolute URI.
        findViewById<LollipopFixedWebView>(R.id.webView).loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null)
        // The client is set right after loading starts, and its onPageFinished closes the dialog
        // shown in initData.
        findViewById<LollipopFixedWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dialog.dismiss()
            }
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so the !! throws in
     * that case.
     */
    private fun exportPhotoAddress(): String {
        return getExternalFilesDir(
            File.separator + "EldaTec"
                    + File.separator + "UHF"
        )!!.absolutePath
    }

    /**
     * This is a subfolder of the photo folder, and it is passed to the spreadsheet export.
     */
    private fun exportExcelAddress(): String {
        return getExternalFilesDir(
            File.separator + "EldaTec"
                    + File.separator + "UHF"
                    + File.separator + "Excel"
        )!!.absolutePath
    }
    /**
     * This is a subfolder of the photo folder, and it is passed to the PDF export.
     */
    private fun exportPDFAddress(): String {
        return getExternalFilesDir(
            File.separator + "EldaTec"
                    + File.separator + "UHF"
                    + File.separator + "PDF"
        )!!.absolutePath
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only menuRight stays visible, and it shows the share icon.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setIcon(R.drawable.share).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // An earlier export's path is shared again without calling NfcDataExport.
            if (pdfAddress != null) {
                dialog.dismiss()
                sharePdf()
            } else {
                runOnUiThread {
                    dialog.show()
                    // The handler is registered before the export starts, so that the export's
                    // messages reach mHandler.
                    UIUtils.setHandler(mHandler)
                    if (type == 0) {
                        NfcDataExport(this).exportUHFExcel(this,exportExcelAddress(),epc!!,uID!!,nfcData!!,curveData)
                    } else {
                        NfcDataExport(this).exportUHFPdf(this, exportPDFAddress(),exportPhotoAddress(),epc!!,uID!!,nfcData!!,curveData)
                    }
                }
            }
        } else {
            // Any item other than menuRight closes the activity.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun sharePdf() {
        sharePDFFile()
    }

    private fun sharePDFFile() {
        // The path is the one mHandler stored from an export message, or null before any export.
        val file = pdfAddress?.let { File(it) }
        if (file != null) {
            if (!file.exists()) {
                try {
                    // A missing file is created empty, so a URI can still be built and shared.
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MyShareProvider.getUriForFile(this, "$packageName.fileprovider", file)
            } else {
                Uri.parse("file://${pdfAddress}")
            }
            Share2.Builder(this)
                .setContentType("*/*")
                .setShareFileUri(uri)
                .setTitle("Share File")
                .build()
                .shareBySystem()
        }
    }
}
