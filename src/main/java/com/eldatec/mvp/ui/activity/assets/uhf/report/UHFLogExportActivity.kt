/*
 * Reads a UHF tag's log through UHFLogExportUtils, shows it as an HTML page in a WebView, and on
 * request turns it into a PDF and hands that PDF to the system share sheet. initData prepares the
 * export folder, the PDF path and a progress dialog, then waits 1.5 s before reading the log on
 * the UI thread. The share menu item shares the existing PDF directly once fileUploadLocal is set.
 * Otherwise it shows the dialog, registers mHandler with UIUtils and starts NfcDataExport, and
 * mHandler's case 4 closes the dialog, sets the flag and shares. dataMsg must be filled by the
 * timed read before any export can start.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.report

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.lzy.okhttputils.OkHttpUtils
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.TipsDialog
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.nfc.NfcDataExport
import com.eldatec.utils.nfc.utils.UIUtils
import com.eldatec.utils.uhf.UHFLogExportUtils

import gdut.bsx.share2.Share2

import java.io.File
import java.io.IOException
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_uhf_log_export.*

class UHFLogExportActivity : BaseActivity<IPresenter>() {

    // Tag identifier taken from the "epc" extra; the timed read passes it to UHFLogExportUtils.
    var epc: String? = null
    // Set to true by mHandler after an export finishes; from then on the share item reuses the PDF
    // instead of exporting again.
    private var fileUploadLocal: Boolean = false

    // Log text from the last successful read; while it is null the share item does nothing.
    var dataMsg: String? = null
    // Full PDF path built in initData; the export call and sharePDFFile both use it.
    var pdf_Address: String? = null

    // Characters of epc from index 12 on, so a 24-character epc gives its last 12; otherwise it
    // stays empty.
    var uID : String = ""

    // Progress dialog shown during export; it is assigned only at the end of initData.
    lateinit var dialog: MaterialDialog

    var address: String = ""

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = this.toolbar
        toolbar.title = ""
        val toolbarTitle: TextView = this.toolbarTitle
        toolbarTitle.text = toolbar.resources.getString(R.string.log_export)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val extras = intent.extras
        // 获取intent里面的bundle对象
        if (extras != null) {
            // 获取Bundle中的数据，注意类型和key
            epc = extras.getString("epc")
        }
        if (epc != ""){
            if (epc!!.length > 12){
                // Only an epc longer than 12 characters yields a uID.
                uID = epc!!.substring(12, epc!!.length)
            }
        }
        // The loading dialog stays up until the timed read hides it.
        nfcLoadDialog()
        address = exportAddress()
        val file = File(address)
        // The folder is created on first use; otherwise any plain files left in it are removed
        // before the new export.
        if (!file.exists()) {
            file.mkdirs()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            val length = files.size
            //判断文件夹下是否存在文件，存在就删除掉，只保留最新产生的
            for (i in 0 until length) {
                if (!files[i].isDirectory) {
                    files[i].delete()
                }
            }
        }

        pdf_Address = address + "/NFC纸标签日志导出.pdf"


        // One-shot timer: it runs once after 1500 ms, and cancel() stops the timer after that
        // single run.
        val timer = java.util.Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The read and the WebView update both run on the UI thread, because views may
                // only be touched there.
                runOnUiThread {
                    try {
                        val readData = UHFLogExportUtils.uhfRTCReadData(epc!!)
                        // A null or empty result shows TipsDialog, and the activity finishes when
                        // that dialog is dismissed.
                        if (readData != null && readData != "") {
                            hideNFCLoadDialog()
                            dataMsg = readData
                            var h1Title = "<h2 align=\"center\">" + resources.getString(R.string.uhf_export) + "</h1>"
                            var h2Title =
                                "<div align=\"left\" width=\"100%\">" + resources.getString(R.string.log_only_used_analysis_by_developers) + "</div>"
                            var bodyValue = "<div  align=\"left\" width=\"100%\"> " + readData + "</div>"

                            // The page is assembled from a centred title, the developer-only note
                            // and the raw log text, with no base URL.
                            webView.loadDataWithBaseURL(
                                null,
                                "<html><head><style></style></head<body>" + h1Title + h2Title + bodyValue + "</body></html>",
                                "text/html",
                                "utf-8",
                                null
                            )
                        } else {
                            TipsDialog.showDialog(this@UHFLogExportActivity, resources.getString(R.string.tag_error_repart)){
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from the read or the rendering only closes the loading
                        // dialog, leaving the page blank.
                        hideNFCLoadDialog()
                    }
                }
                cancel()
            }
        }, 1500)
        dialog = MaterialDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false)
        dialog.setContentView(view)
    }

    private fun exportAddress(): String {
        // Resolves the EldaTec/UHF/PDF folder under the app's external files directory; the !!
        // throws if that storage is unavailable.
        val address = this.getExternalFilesDir(
            File.separator + "EldaTec" + File.separator + "UHF" + File.separator +
                    "PDF"
        )!!.absolutePath
        return address
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        val settingsItem = menu.findItem(R.id.menuRight)
        settingsItem.setIcon(R.drawable.share)
        settingsItem.isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menuRight -> {
                // The second tap after a finished export skips the export and only shares.
                if (fileUploadLocal) {
                    dialog.dismiss()
                    sharePdf()
                } else if (dataMsg != null) {
                    //导出文件后分享
                    runOnUiThread {
                        dialog.show()
                        // The handler is registered before the export starts so its completion
                        // message reaches mHandler.
                        UIUtils.setHandler(mHandler)
                        //导出PDF到指定目录
                        NfcDataExport(this).logUHFExport(
                            pdf_Address!!,
                            dataMsg!!
                        )
                    }
                }
            }
            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Reacts only to what == 4: it closes the dialog, reports success, marks the file as exported
    // and opens sharing. Returning false leaves the message unconsumed.
    private var mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            4 -> {
                dialog.dismiss()
                val msg = resources.getString(R.string.pdf_export_succeed)
                showToast(msg)
                fileUploadLocal = true
                sharePdf()
            }
            else -> {
            }
        }
        false
    })

    private fun sharePdf() {
        sharePDFFile()
    }

    private fun sharePDFFile() {
        // An empty file is created if the PDF is missing, so a Uri can still be built; an
        // IOException is only printed.
        val pdfFile = File(pdf_Address)
        if (!pdfFile.exists()) {
            try {
                pdfFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        val pdfUri: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            pdfUri = MyShareProvider.getUriForFile(
                this,
                this.packageName + ".fileprovider", pdfFile
            )
        } else {

            pdfUri = Uri.parse("file://" + pdf_Address)
        }

        Share2.Builder(this)
            .setContentType("*/*")
            .setShareFileUri(pdfUri)
            .setTitle("Share File")
            .build()
            .shareBySystem()

    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_log_export
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back resets the inherited FLAG and sendBroadCast values and closes the loading dialog
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FLAG = 0
            sendBroadCast = false
            hideNFCLoadDialog()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        //Activity 销毁时取消以此为 tag 的请求
        OkHttpUtils.getInstance().cancelTag(this)
    }

}
