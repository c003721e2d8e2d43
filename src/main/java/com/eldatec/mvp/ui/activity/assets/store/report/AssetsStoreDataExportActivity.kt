/*
 * Requests a cold-store report as a PDF through the presenter, downloads the file at the returned
 * URL into app-specific external storage, shows it in a PDFView and lets the user share it. The
 * init block builds signed credentials from the stored login, and initData sends the request and
 * prepares the target directory. The success callback then starts a download tagged with this
 * activity, and onDestroy cancels it by that tag. filePath and pdf_address are shared state:
 * initData sets them, and the download and share code reads them, so they must be set before
 * OnAssetsStoreDataExportSuccess or the share menu runs.
 */
package com.eldatec.mvp.ui.activity.assets.store.report

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.lzy.okhttputils.request.BaseRequest
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.store.report.DaggerAssetsStoreDataExportComponent
import com.eldatec.di.module.assets.store.report.AssetsStoreDataExportModule
import com.eldatec.mvp.contract.assets.store.report.AssetsStoreDataExport
import com.eldatec.mvp.presenter.assets.store.report.AssetsStoreDataExportPresenter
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

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class AssetsStoreDataExportActivity : BaseActivity<AssetsStoreDataExportPresenter>(),
    AssetsStoreDataExport.View {

    /**
     * Holds only the PDF file name, not a path; for storeName "S" and timestamp "T" it becomes
     * "S_T.pdf".
     */
    private var pdf_address: String = ""
    /**
     * Directory that receives the download; it is lateinit and assigned in initData, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var filePath: String
    var endStamp: String? = null
    var frequency: String? = null
    var maxTriggerT: String? = null
    var minTriggerT: String? = null
    var serial: String? = null
    var startStamp: String? = null
    var storeName: String? = null
    var storeId: Int = 0
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    lateinit var loadsir: LoadService<Any>
    var property: Boolean = false

    /**
     * Runs at construction, before onCreate. Without a stored login, username, timestamp and
     * apiMd5Key stay null, and the !! reads in initData throw, so this screen requires a logged-in
     * user.
     */
    init {
        if (MmkvKeyValueMgr.get("login",false) as Boolean) {
            timestamp = DateUtils().getTimestamp()

            val sp = MmkvKeyValueMgr.get("user","") as String

            var data=Gson().fromJson(sp,UserInfo::class.java)
            username=data.username
            var token=data.token
            // The key is signed over this second timestamp. The same value is sent with each
            // request and used in the PDF file name, so they must stay identical.
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsStoreDataExportComponent
            .builder()
            .appComponent(appComponent)
            .assetsStoreDataExportModule(AssetsStoreDataExportModule(this))
            .build()
            .inject(this)
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_strore_data_export
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Missing extras leave the nulls and defaults above in place; Kotlin's toString on a null
        // String sends the text "null" as the parameter.
        intent.extras?.let {
            storeName = it.getString("storeName")
            storeId = it.getInt("storeId")
            serial = it.getString("serial")
            minTriggerT = it.getString("minTriggerT")
            maxTriggerT = it.getString("maxTriggerT")
            startStamp = it.getString("startStamp")
            endStamp = it.getString("endStamp")
            frequency = it.getString("frequency")
            property = it.getBoolean("property")
        }
        // The lambda is LoadSir's reload action, run when the user taps the error view. It resends
        // the same request with the same timestamp and key, and it can use loadsir because it only
        // runs after this assignment.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.pdf_container)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.coldStoreReportP(
                username!!, apiMd5Key!!, timestamp!!, HashMap<String, String>().apply {
                    put("assetname", storeName.toString())
                    put("assetid", storeId.toString())
                    put("serials", serial.toString())
                    put("frequency", frequency.toString())
                    put("frequencyexs", "0")
                    put("gettype", "pdf")
                    put("mintriggertem", minTriggerT.toString())
                    put("maxtriggertem", maxTriggerT.toString())
                    put("startTimestamp", startStamp.toString())
                    put("endTimestamp", endStamp.toString())
                    // "property" from the intent chooses whether humidity is reported along with
                    // temperature.
                    put("property", if (property) "temperature,humidity" else "temperature")
                    put("isshowaddress", "false")
                    put("pdficon", "")

                }
            )
        }
        SettingUtil.setLoadingColor(this, loadsir)

        // First request on open. Its parameter map copies the reload map above, so a change to one
        // must be made to both.
        mPresenter?.coldStoreReportP(
            username!!, apiMd5Key!!, timestamp!!, HashMap<String, String>().apply {
                put("assetname", storeName.toString())
                put("assetid", storeId.toString())
                put("serials", serial.toString())
                put("frequency", frequency.toString())
                put("frequencyexs", "0")
                put("gettype", "pdf")
                put("mintriggertem", minTriggerT.toString())
                put("maxtriggertem", maxTriggerT.toString())
                put("startTimestamp", startStamp.toString())
                put("endTimestamp", endStamp.toString())
                put("property", if (property) "temperature,humidity" else "temperature")
                put("isshowaddress", "false")
                put("pdficon", "")

            }
        )

        pdf_address = "${storeName}_${timestamp}.pdf"
        filePath = exportAddress()
        val file = File(filePath)


        // A missing directory is created. Otherwise every plain file in it is deleted and
        // subdirectories are kept, so only this session's download remains; listFiles returns null
        // on an I/O error, which the !! turns into an exception.
        if (!file.exists()) {
            LogUtil.e("车任务报告导出，创建新目录~~~~~")
            file.mkdirs()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            for (i in files!!.indices) {
                if (!files[i].isDirectory) {
                    LogUtil.e("车任务报告导出，删除文件~~~~~~~~~")
                    files[i].delete()
                }
            }
        }
    }


    /**
     * The response is the URL of the generated PDF; a null or empty value shows a toast and
     * downloads nothing.
     */
    override fun OnAssetsStoreDataExportSuccess(response: String?) {
        loadsir.showSuccess()
        if (response != null && response.isNotEmpty()) {
            OkHttpUtils.get(response)
                .tag(this)
                .execute(DownloadFileCallBack(filePath, pdf_address))
        } else {
            showToast(resources.getString(R.string.unable_export_pdf))
        }
    }

    /**
     * errorMsg is not shown; the error view always displays the generic load-error string, and
     * tapping it triggers the reload action set up in initData.
     */
    override fun OnAssetsStoreDataExportFaild(errorMsg: String) {
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            val tv = view.findViewById<TextView>(R.id.error_text)
            tv.text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * Hides the left menu item and turns the right one into the share button handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        val item = menu.findItem(R.id.menuLeft)
        item.isVisible = false
        val item1 = menu.findItem(R.id.menuRight)
        item1.isVisible = true
        item1.setIcon(R.drawable.share)
        return true
    }


    /**
     * Saves the download as destFileDir/destFileName, the filePath and pdf_address values passed
     * in from OnAssetsStoreDataExportSuccess.
     */
    private inner class DownloadFileCallBack(
        var destFileDir: String,
        var destFileName: String // 目标文件存储的文件名
    ) : FileCallback(destFileDir, destFileName) {

        override fun onBefore(request: BaseRequest<*>?) { // 下载之前
        }

        /**
         * Download failures reuse the request-failure path, so the user sees the same error view
         * and retry.
         */
        override fun onError(
            isFromCache: Boolean,
            call: Call?,
            response: Response?,
            e: java.lang.Exception?
        ) {
            // Shows the error view; tapping it requests the report again.
            OnAssetsStoreDataExportFaild(e?.message ?: "")
        }

        override fun downloadProgress(
            currentSize: Long,
            totalSize: Long,
            progress: Float,
            networkSpeed: Long
        ) {

        }

        override fun onResponse(
            isFromCache: Boolean,
            file: File,
            request: Request,
            response: Response?
        ) {
            // Rebuilds the path from the constructor arguments instead of using the file
            // parameter; both point at the location given to FileCallback.
            val file = File(this.destFileDir, this.destFileName)
            // Opens on the first page, with horizontal swiping that snaps one page at a time.
            findViewById<PDFView>(R.id.pdfView)
                .fromFile(file)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .load()
        }
    }


    /**
     * Sharing does not consume the event; the result from super is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight ->

                sharePDFFile()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * 分享PDF
     */


    private fun sharePDFFile() {
        // Tapping share before the download finishes creates an empty file at this path, so an
        // empty PDF is shared.
        val filePath1 = "$filePath/$pdf_address"
        val file = File(filePath1)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        var data = Uri.parse("file://$filePath/$pdf_address")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data =
                MyShareProvider.getUriForFile(this, packageName + ".fileprovider", file);
        }
        var builder = Share2.Builder(this)
            .setContentType("*/*")
            .setShareFileUri(data!!)
            .setTitle("Share File")
        var share = builder.build()
        share.shareBySystem()
    }


    /**
     * getExternalFilesDir creates the EldaTec/PDF subdirectory under the app's external files area
     * and returns null when shared storage is unavailable, in which case the !! throws.
     */
    private fun exportAddress(): String {
        val keywords = File.separator + "EldaTec" + File.separator + "PDF"
        val externalLog =  getExternalFilesDir(keywords)
        return File(externalLog!!.absolutePath).absolutePath
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any download still tagged with this activity, so its callback does not load a
        // PDF into views that have been destroyed.
        OkHttpUtils.getInstance().cancelTag(this)
    }
}
