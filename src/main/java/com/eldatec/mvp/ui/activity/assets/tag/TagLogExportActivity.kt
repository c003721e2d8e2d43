/*
 * Shows a screen that waits for an NFC paper tag read, displays the log text read from the tag,
 * and exports that text to a PDF it can share. initData empties the export folder, sets the
 * base-class flags to 1 and status 28, and registers a "record" receiver. That receiver passes the
 * tag to the worker thread with mUiHandler as the reply target. UiHandler puts the returned text
 * into the WebView, and the share menu then builds the PDF through NfcDataExport, whose what-4
 * reply on mHandler starts the system share sheet.
 */
package com.eldatec.mvp.ui.activity.assets.tag

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.lzy.okhttputils.OkHttpUtils
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.nfc.BroadcastManager
import com.eldatec.utils.nfc.NfcDataExport
import com.eldatec.utils.nfc.utils.UIUtils
import com.eldatec.weight.LollipopFixedWebView

import gdut.bsx.share2.Share2

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class TagLogExportActivity : BaseActivity<IPresenter>() {

    /**
     * Becomes true once a PDF export has been reported done, so later share taps reuse the
     * existing file instead of exporting again.
     */
    private var fileUploadLocal: Boolean = false
    var pdf_Address: String? = null
    var uID: String = ""
    var address: String = ""
    /**
     * Log text shown in the WebView and passed to the PDF export; while null, the share menu does
     * nothing.
     */
    var dataMsg: String? = null
    /**
     * Read from the "filed" intent extra and passed to the worker in the message bundle.
     */
    private var mFiled = false

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_tag_log_export


    override fun initData(savedInstanceState: Bundle?) {
        val toolBar = findViewById<View>(R.id.toolbar) as Toolbar
        toolBar.title = ""
        (findViewById<View>(R.id.toolbarTitle) as TextView).text = toolBar.resources.getString(R.string.log_export)
        setSupportActionBar(toolBar)
        toolBar.setNavigationIcon(R.drawable.ic_left)
        toolBar.setNavigationOnClickListener {
            setFLAG(0)
            setSendBroadCast(false)
            hideNFCLoadDialog()
            finish()
        }
        // Any files left in the export folder are deleted, keeping subfolders, so only this
        // screen's PDF is written there.
        address = exportAddress()
        val file = File(address)

        if (!file.exists()) {
            file.mkdirs()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            for (file2 in files) {
                if (!file2.isDirectory) {
                    file2.delete()
                }
            }
        }
        // The PDF always has the same fixed name inside the export folder, so each export
        // overwrites the previous one.
        pdf_Address = address + "/NFC纸标签日志导出" + ".pdf"
        nfcNearByLoadDialog()
        setSendBroadCast(true)
        // Flag 1 and status 28 are the values the record receiver checks before it hands a tag to
        // the worker.
        setFLAG(1)
        setMStatu(28)

        mFiled = intent.getBooleanExtra("filed", false)

        BroadcastManager.getInstance(this)
                .addAction("record", object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        hideNearByNFCDialog()
                        // A broadcast is acted on only while a tag is held and the screen is still
                        // in its waiting state (flag 1, status 28); any other broadcast just
                        // closes the nearby dialog.
                        if (mTag != null && getFLAG() == 1 && getMStatu() == 28) {
                            uID = mStrId!!
                            if (!isFinishing) {
                                nfcLoadDialog()
                            }
                            val message = Message()
                            message.obj = mTag
                            // The status value 28 becomes the message code, which is also the code
                            // UiHandler answers.
                            message.what = mStatu
                            val bundle = Bundle()
                            bundle.putBoolean("filed", mFiled)
                            message.data = bundle
                            // The reply handler is registered before the message is sent, so the
                            // result comes back to this screen's UiHandler.
                            UIUtils.setHandler(mUiHandler)
                            mCommThread!!.workerThreadHan.sendMessage(message)
                        }
                    }
                })
        // dialog is only assigned here, at the end of initData, so mHandler and the share menu
        // must not use it before initData has run.
        dialog = MaterialDialog(this)
        // 指定布局
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false)
        dialog.setContentView(view)
    }

    fun loadWebView(data: String) {
        dataMsg = data
        val webView = findViewById<LollipopFixedWebView>(R.id.webView)
        val title = "<h2 align=\"center\">" + this.resources.getString(R.string.nfc_paper_label_log_export) + "</h1>"
        val content = "<div align=\"left\" width=\"100%\">" + this.resources.getString(R.string.log_only_used_analysis_by_developers) + "</div>"
        // The log text is HTML-escaped, so characters like < or & in the tag data show as text and
        // are not read as markup.
        val context = "<div  align=\"left\" width=\"100%\"> " + TextUtils.htmlEncode(data) + "</div>"

        webView.loadDataWithBaseURL(null, "<html><head><style></style></head<body>$title" + content + context + "</body></html>", "text/html", "utf-8", null)

    }


    private fun exportAddress(): String {
        // Resolves to an app-specific folder on external storage; the !! makes a null result from
        // getExternalFilesDir throw.
        val externalFilesDir = getExternalFilesDir(File.separator + "EldaTec"
                + File.separator + "NFC"
                + File.separator + "PDF")
        return externalFilesDir!!.absolutePath

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        // Only the right menu item is shown, with the share icon; it is the one
        // onOptionsItemSelected handles.
        menu.findItem(R.id.menuRight).setIcon(R.drawable.share).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                if (fileUploadLocal) {
                    dialog.dismiss()
                    sharePdf()
                } else if (dataMsg != null) {
                    runOnUiThread {
                        dialog.show()
                        // Switches the reply target to mHandler, so the exporter's completion
                        // message (code 4) reaches this screen.
                        UIUtils.setHandler(mHandler)
                        var nfcDataExport = NfcDataExport(this)
                        // Both values are force-unwrapped; the export runs only after a tag has
                        // been read and shown, so dataMsg is set here.
                        nfcDataExport.logTagExport(pdf_Address!!, dataMsg!!)
                    }
                }

            }
        }
        return super.onOptionsItemSelected(item)
    }

    lateinit var dialog: MaterialDialog

    /**
     * Handles only code 4, the export-done reply: it closes the progress dialog, marks the file as
     * exported and shares it. Returning false leaves the message to the handler as well.
     */
    private var mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 4) {
            dialog.dismiss()
            var message = resources.getString(R.string.pdf_export_succeed)
            showToast(message)
            fileUploadLocal = true
            sharePdf()
        }
        false
    })


    private fun sharePdf() {
        sharePDFFile()
    }


    private fun sharePDFFile() {
        // If the PDF is missing, an empty file is created so that a URI can still be built for it.
        val file = File(pdf_Address)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= 24) {
            uri = MyShareProvider.getUriForFile(this, packageName + ".fileprovider", file)
        } else {
            uri = Uri.parse("file://" + pdf_Address)
        }
        val share2 = Share2.Builder(this)
                .setContentType("*/*")
                .setShareFileUri(uri)
                .setTitle("Share File")
                .build()
        share2.shareBySystem()
    }


    /**
     * Back does the same teardown as the toolbar arrow: it clears the flag, stops broadcast
     * sending and hides the load dialog before finishing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFLAG(0)
            setSendBroadCast(false)
            hideNFCLoadDialog()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this)
    }


    var mUiHandler: Handler? = UiHandler(this)

    @SuppressLint("HandlerLeak")
    private class UiHandler constructor(imFragment: TagLogExportActivity) : Handler() {
        private val mImFragmentWeakReference: WeakReference<TagLogExportActivity> = WeakReference(imFragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mImFragmentWeakReference.get()

            if (msg.what == 28 && msg.obj != null) {

                activity?.hideNFCLoadDialog()

                // A code-28 reply must carry a Bundle with "status" and "data" as its obj; any
                // other object type throws here.
                val bundle: Bundle = msg.obj as Bundle
                val status = bundle.getBoolean("status")
                val data: Array<String>? = bundle.getStringArray("data")

                if (status) {
                    // The record receiver is removed after the first successful answer, so later
                    // taps on this screen start no new reads.
                    BroadcastManager.getInstance(activity).destroy("record")
                    // Only the first entry of the returned array is shown; a null array leaves the
                    // screen unchanged.
                    var dataMsg: String? = if (data != null) data[0] else null
                    if (dataMsg != null) {
                        if (activity != null) {
                            activity.loadWebView(dataMsg)
                        }
                    }
                } else {
                    if (activity != null) {
                        var string = activity.resources.getString(R.string.read_error_retory)
                        activity.showToast(string)
                    }
                    activity?.hideNFCLoadDialog()
                }
            }
        }


    }
}
