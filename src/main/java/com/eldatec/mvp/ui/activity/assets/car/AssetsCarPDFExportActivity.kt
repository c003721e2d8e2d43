/*
 * Builds a car-asset report as a PDF and shows it on screen, with a menu action to share it. The
 * init block computes credentials from the stored login state. initData reads the report
 * parameters from the intent into hashMap, empties the export folder and asks the presenter for
 * the report. The presenter answers through OnCustomDataCarSuccess, which downloads the returned
 * URL into filePath/pdf_address, or through OnCustomDataCarFaild, which shows an error page. The
 * download callback loads the saved file into the PDFView, and onDestroy cancels the download by
 * the same tag.
 */
package com.eldatec.mvp.ui.activity.assets.car

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import com.eldatec.di.component.print.assets.DaggerAssetsCarPDFExportComponent
import com.eldatec.di.module.print.assets.AssetsCarPDFExportModule
import com.eldatec.mvp.contract.print.assets.AssetsCarPDFExportContract
import com.eldatec.mvp.presenter.assets.car.AssetsCarPDFExportPresenter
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

class AssetsCarPDFExportActivity : BaseActivity<AssetsCarPDFExportPresenter>(), AssetsCarPDFExportContract.View {

    /**
     * Wraps the pdfView so a loading or error page can cover it. Its retry listener resends the
     * same request.
     */
    lateinit var loadsir: LoadService<Any?>
    /**
     * Set in initData from exportAddress(), so sharing and downloading depend on initData having
     * run first.
     */
    lateinit var filePath: String

    var title:String? = null
    var serial:String? = null
    var startStamp:String? = null
    var endStamp:String? = null
    var frequency:String? = null
    var minTriggerT:String? = null
    var maxTriggerT:String? = null
    var pdfFilePrefix:String? = null

    /**
     * When the intent sets this to true, the three transport fields below are added to the
     * request.
     */
    private var has = false
    private var transportName:String? = null
    private var shipper:String? = null
    private var consignee:String? = null

    /**
     * Request parameters under the keys the presenter sends. Built once in initData and reused
     * unchanged by the retry listener.
     */
    val hashMap: HashMap<String, String> = HashMap()

    /**
     * File name only. For example, prefix "car" and timestamp "123" give "car_123.pdf". The
     * download target and the shared file both use this name.
     */
    private var pdf_address:String = ""
    var timestamp:String? = null
    var username:String? = null
    var apiMd5Key:String?=null

    //初始化
    init {
        // Runs during construction, before initData. When "login" is false, username, timestamp
        // and apiMd5Key stay null, so initData assumes a logged-in user.
        val isLogin:Boolean = MmkvKeyValueMgr["login",false]!!
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr["user", ""], UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            // The key is built from this second timestamp. It is the value kept in the field, sent
            // with the request and used in the file name.
            timestamp = DateUtils().getTimestamp()
            // The signature covers the username, the token and this timestamp, so the same
            // timestamp must travel with it.
            apiMd5Key = Md5Utils().apiMd5Key(username!!,token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsCarPDFExportComponent
                .builder()
                .appComponent(appComponent)
                .assetsCarPDFExportModule(AssetsCarPDFExportModule(this))
                .build()
                .inject(this)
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
        // The extras are optional, but the !! below require serial through maxTriggerT to be
        // present. The transport fields are needed only when has is true.
        val bundle = this.intent.extras
        if (bundle != null) {
            serial = bundle.getString("serial")
            title = bundle.getString("title")
            startStamp = bundle.getString("startStamp")
            endStamp = bundle.getString("endStamp")
            frequency = bundle.getString("frequency")
            minTriggerT = bundle.getString("minTriggerT")
            maxTriggerT = bundle.getString("maxTriggerT")
            pdfFilePrefix = bundle.getString("pdfFilePrefix")
            has = bundle.getBoolean("has", false)
            transportName = bundle.getString("transportName")
            shipper = bundle.getString("shipper")
            consignee = bundle.getString("consignee")
        }
        hashMap["assetname"] = title!!
        hashMap["serials"] = serial!!
        hashMap["start"] = startStamp!!
        hashMap["end"] = endStamp!!
        hashMap["frequency"] = frequency!!
        hashMap["mintriggertem"] = minTriggerT!!
        hashMap["maxtriggertem"] = maxTriggerT!!
        // The transport fields are read only in this case, so they may be absent otherwise.
        if (has) {
            hashMap["companyName"] = transportName!!
            hashMap["client"] = shipper!!
            hashMap["tClient"] = consignee!!
        }

        // 状态页
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.pdfView)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.customDataCarP(username!!, apiMd5Key!!, timestamp!!,hashMap) }
        SettingUtil.setLoadingColor(this, loadsir)
        //获取需要下载PDF的地址
        pdf_address = "$pdfFilePrefix" + "_" + timestamp + ".pdf"
        filePath = exportAddress()
        val dir = File(filePath)
        // Creates the folder on first use. Otherwise it deletes only plain files directly inside
        // it, leaving subfolders, so earlier exports are removed before the new download.
        if (!dir.exists()) {
            LogUtil.e("车任务报告导出，创建新目录~~~~~")
            dir.mkdirs()
        } else {
            if (dir.isDirectory) {
                val childFiles = dir.listFiles()
                for (childFile in childFiles) {
                    if (!childFile.isDirectory) {
                        LogUtil.e("车任务报告导出，删除文件~~~~~~~~~")
                        childFile.delete() //删除里面所有文件
                    }
                }
            }
        }
        // First request. Its answer arrives through the callbacks below.
        mPresenter?.customDataCarP(username!!, apiMd5Key!!, timestamp!!,hashMap)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pdf_export
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        // Only the right-hand menu item is shown, as the share button.
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                sharePDFFile()
            }
        }
        // Unhandled items, such as navigation, still reach the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun sharePDFFile() {
        // 构建分享文件
        val file = File("$filePath/$pdf_address")
        // If the download has not finished, an empty file is created so that a URI can still be
        // built. In that case the share sends an empty file.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // 获取文件的Uri
        var contentUri: Uri? = null
        //适配Android 7.0以上
        contentUri = if (Build.VERSION.SDK_INT >= 24) {
            MyShareProvider.getUriForFile(this,
                    this.packageName + ".fileprovider",
                    file)
        } else {
            Uri.parse("file://$filePath/$pdf_address")
        }
        // Opens the system share chooser for the file with a wildcard content type.
        Share2.Builder(this)
                .setContentType("*/*")
                .setShareFileUri(contentUri)
                .setTitle("Share File")
                .build()
                .shareBySystem()
    }

    /**
     * 获取文件储存地址
     */
    private fun exportAddress() : String {
        //不需要特殊权限
        val path = this@AssetsCarPDFExportActivity.getExternalFilesDir(File.separator + "EldaTec" + File.separator + "PDF")
        return path!!.absolutePath
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches tag(this) on the download, so a pending download cannot call back into a
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this)
    }

    /******** --------------------------- 回调接口 ----------------------------------*******/

    // 1）车获取数据回调事件
    override fun OnCustomDataCarSuccess(response: String?) {
        // Hides the state page first. A null or empty response is treated as no report and only
        // shows a toast. Any other value is used as the download URL.
        loadsir.showSuccess()
        if (response == "" || response == null) {
            val message = resources.getString(R.string.unable_export_pdf)
            showToast(message)
        } else {
            OkHttpUtils.get(response)
                    .tag(this)
                    .execute(DownloadFileCallBack(filePath, pdf_address))
        }
    }

    override fun OnCustomDataCarFaild(errorMsg: String) {
        // Sets the error text before showing the page, so the text is in place when it appears.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    // 下载PDF文件，完成后在页面中显示
    private inner class DownloadFileCallBack(var destFileDir: String, var destFileName: String) : FileCallback(destFileDir, destFileName) {

        override fun onBefore(request: BaseRequest<*>?) {

        }

        override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {

        }

        /**
         * A download failure shows the same error page. Tapping it repeats the presenter request,
         * not just the download.
         */
        override fun onError(isFromCache: Boolean, call: Call?, response: Response?, e: Exception?) {
            OnCustomDataCarFaild(e?.message ?: "")
        }

        override fun onResponse(isFromCache: Boolean, file: File, request: Request, response: Response?) {
            // Opens the saved file again from the folder and name, which is the same path
            // FileCallback wrote to.
            val files = File(destFileDir, destFileName)
            // Opens at the first page. Pages swipe horizontally, and each fling snaps to exactly
            // one page.
            findViewById<PDFView>(R.id.pdfView).fromFile(files)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .swipeHorizontal(true)
                    .pageSnap(true)
                    .autoSpacing(true)
                    .pageFling(true)
                    .load()
        }
    }

}
