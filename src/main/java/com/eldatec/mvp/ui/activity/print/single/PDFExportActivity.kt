/*
 * Shows one sensor report as a PDF and lets the user share it. initData copies the intent extras
 * into fields and into hashMap, clears loose files from the export folder, then asks the presenter
 * for the report. The presenter replies through OnSensorPDFSuccess with a download link or through
 * OnSensorPDFFaild with an error message. On success the file is downloaded into filePath under a
 * per-call name, shown in pdfView, and later shared from the toolbar. The login fields are filled
 * in the init block before initData runs, and onDestroy cancels any download tagged with this
 * activity.
 */
package com.eldatec.mvp.ui.activity.print.single

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.lzy.okhttputils.request.BaseRequest
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.print.single.DaggerPDFExportComponent
import com.eldatec.di.module.print.single.PDFExportModule
import com.eldatec.mvp.contract.print.single.PDFExportContract
import com.eldatec.mvp.presenter.print.single.PDFExportPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import gdut.bsx.share2.Share2
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.activity_pdf_export.*
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

//单据打印页面
class PDFExportActivity : BaseActivity<PDFExportPresenter>(), PDFExportContract.View {
    lateinit var loadsir: LoadService<Any>
    /**
     * Request parameters for printHeadRuleDetailP. They are built once in initData, and the retry
     * lambda sends the same map again.
     */
    val hashMap = HashMap<String, String>()
    lateinit var filePath: String
    /**
     * Holds only the file name, not a full path; it is joined with filePath wherever it is used.
     * It stays null until OnSensorPDFSuccess sets it.
     */
    private var pdfAddress: String? = null
    var serial: String? = null
    var reportTitle: String? = null
    var startStamp: String? = null
    var endStamp: String? = null
    var interval: String? = null
    var order: String? = null
    var minTriggerT: String? = null
    var maxTriggerT: String? = null
    /**
     * Bundle.getInt gives 0 when the extra is absent; the value is sent as text, so 1 becomes "1".
     */
    var humidity: Int = 0
    /**
     * When true, the request also carries the three transport parties below.
     */
    private var has: Boolean = false
    private var transportName: String? = null
    private var shipper: String? = null
    private var consignee: String? = null
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerPDFExportComponent.builder()
            .appComponent(appComponent)
            .pDFExportModule(PDFExportModule(this))
            .build()
            .inject(this)

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pdf_export
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val bundle = intent.extras
        if (bundle != null) {
            serial = bundle.getString("serial")
            reportTitle = bundle.getString("title")
            startStamp = bundle.getString("startStamp")
            endStamp = bundle.getString("endStamp")
            interval = bundle.getString("interval")
            order = bundle.getString("order")
            minTriggerT = bundle.getString("minTriggerT")
            maxTriggerT = bundle.getString("maxTriggerT")
            humidity = bundle.getInt("humidity")
            has = bundle.getBoolean("has", false)
            transportName = bundle.getString("transportName")
            shipper = bundle.getString("shipper")
            consignee = bundle.getString("consignee")
        }
        // The caller must supply each of these extras, because every !! requires its value to be
        // present.
        hashMap["serial"] = serial!!
        hashMap["start"] = startStamp!!
        hashMap["end"] = endStamp!!
        hashMap["interval"] = interval!!
        hashMap["order"] = order!!
        hashMap["mintriggertem"] = minTriggerT!!
        hashMap["maxtriggertem"] = maxTriggerT!!
        hashMap["havehumidity"] = humidity.toString()
        // The company, shipper and consignee keys are added, and required, only for reports
        // flagged with has.
        if (has) {
            hashMap["companyName"] = transportName!!
            hashMap["client"] = shipper!!
            hashMap["tClient"] = consignee!!
        }
        // The lambda is the reload action of the registered view: it shows loading and resends the
        // same hashMap with the login values taken at construction.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.pdf_parse)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.printHeadRuleDetailP(username!!, apiMd5Key!!, timestamp!!, hashMap)

        }
        SettingUtil.setLoadingColor(this, loadsir)
        filePath = exportAddress()
        val folder = File(filePath)
        // A missing folder is created. Otherwise plain files are deleted and subfolders kept, so
        // only the file from this visit remains.
        if (!folder.exists()) {
            LogUtil.e("车任务报告导出，创建新目录~~~~~")
            folder.mkdirs()
        } else {
            if (folder.isDirectory) {
                folder.listFiles()!!.forEach { it ->
                    if (!it.isDirectory) {
                        LogUtil.e("车任务报告导出，删除文件~~~~~~~~~")
                        it.delete()
                    }
                }
            }
        }
        // The first request; its outcome arrives in OnSensorPDFSuccess or OnSensorPDFFaild.
        mPresenter?.printHeadRuleDetailP(username!!, apiMd5Key!!, timestamp!!, hashMap)
    }


    override fun OnSensorPDFSuccess(response: String?) {

        loadsir.showSuccess()
        val timestamp = DateUtils().getTimestamp()
        // For example, serial "A1" and timestamp "1700" give "A1_1700.pdf", so each success writes
        // a new file name.
        pdfAddress = serial + "_" + timestamp + ".pdf"
        // response is used as the download URL; null or empty gives a toast and no file.
        if (response != "" && response != null) {
            // tag(this) is what lets onDestroy cancel this request.
            OkHttpUtils
                .get(response)
                .tag(this)
                .execute(DownloadFileCallBack(filePath, pdfAddress!!))

        } else {
            val message = getString(R.string.unable_export_pdf)
            showToast(message)
        }
    }


    override fun OnSensorPDFFaild(errorMsg: String) {
        // The error text is set inside the error layout before that layout is shown.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val tips = view.findViewById<TextView>(R.id.error_text)
            tips.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right menu item is visible, and it shows the share icon.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> sharePDFFile()
        }
        // menuRight is handled here and the item is still passed on to super.
        return super.onOptionsItemSelected(item)
    }

    //分享pdf文件
    private fun sharePDFFile() {
        val filesDir2 = filePath + "/" + pdfAddress
        val file2 = File(filesDir2)
        // If the download has not produced the file yet, an empty one is created so that a URI can
        // still be built.
        if (!file2.exists()) {
            try {
                file2.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        val uriTemp: Uri
        // From API 24 a content URI from the file provider is used, with the authority package
        // name plus ".fileprovider"; older versions get a plain file URI to the same path.
        if (Build.VERSION.SDK_INT >= 24) {
            uriTemp = MyShareProvider.getUriForFile(
                this, packageName + ".fileprovider",
                file2
            )
        } else {
            uriTemp = Uri.parse("file://$filePath/$pdfAddress")
        }
        Share2.Builder(this)
            .setContentType("*/*")
            .setShareFileUri(uriTemp)
            .setTitle("Share File").build()
            .shareBySystem()

    }

    //获取离线pdf文件导出地址
    private fun exportAddress(): String {
        // Points to EldaTec/PDF inside the app-specific external files directory, which
        // getExternalFilesDir creates when needed.
        val filesDir2 = getExternalFilesDir(File.separator + "EldaTec" + File.separator + "PDF")
        return filesDir2!!.absolutePath
    }

    //下载文件
    private inner class DownloadFileCallBack(var destFileDir: String, var destFileName: String) :
        FileCallback(destFileDir, destFileName) {
        override fun onError(isFromCache: Boolean, call: Call?, response: Response?, e: Exception?) {
            super.onError(isFromCache, call, response, e)
        }

        override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {

        }

        override fun onBefore(request: BaseRequest<*>?) {}
        /**
         * The path is rebuilt from the constructor values. The viewer opens at page 0, with
         * horizontal swiping that snaps to pages.
         */
        override fun onResponse(isFromCache: Boolean, file: File, request: Request, response: Response?) {
            val pdf = File(destFileDir, destFileName)
            pdfView.fromFile(pdf)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .load()
        }
    }

    var timestamp : String? = null
    var username : String? = null
    var apiMd5Key : String?= null
    /**
     * Runs at construction, before initData. The three fields are filled only when the stored
     * login flag is true; otherwise they stay null.
     */
    init {
        //初始化登录信息
        val isLogin = MmkvKeyValueMgr.get("login", false)!!
        if(isLogin){
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            // This second timestamp overwrites the first one, and apiMd5Key is derived from it, so
            // the timestamp sent with the request matches the key.
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag stops a pending download, so its callback does not load into pdfView
        // after the activity is destroyed.
        OkHttpUtils.getInstance().cancelTag(this)
    }
}
