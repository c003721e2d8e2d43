/*
 * Shows the C100B device's raw records in a WebView, saves them to a text file in app-specific
 * external storage, and offers that file through the system share sheet. initData sets up the
 * toolbar and a progress dialog, then queries the view model. On the main thread the result is
 * joined, rendered by loadPage and saved by writeSDFile, and its path is kept in exportAddress.
 * The dialog closes when the page finishes loading, or when the query returns nothing or fails.
 * sharePdf, run from the right menu item, builds its URI from exportAddress.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.all_data

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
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
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.LogUtil
import com.eldatec.weight.LollipopFixedWebView
import gdut.bsx.share2.Share2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 原始数据展示
 */
class AssetsOriginalDataActivity : BaseActivity<IPresenter>() {
    /**
     * Must be assigned in initData before viewModel is first read, because the viewModels delegate
     * creates the view model lazily with this factory.
     */
    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    private val viewModel: C100BBlueViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()
    lateinit var dialog :MaterialDialog
    private var originalData = ""
    /**
     * Path of the exported text file, which is set only after the query returns data.
     */
    private var exportAddress: String? = ""

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_original_data
    }
    override fun setupActivityComponent(appComponent: AppComponent) {

    }
    override fun initData(savedInstanceState: Bundle?) {
       //设置标题
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        setSupportActionBar(toolbar)
        //左边返回按钮
        toolbar.setNavigationIcon(R.drawable.ic_left)
        //点击事件
        toolbar.setNavigationOnClickListener { finish() }
        viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this)

         dialog= MaterialDialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false)
        dialog.setContentView(dialogView)
        dialog.cancelable(false)
        // The dialog cannot be cancelled. It is closed in onPageFinished, or when the query
        // fails or returns nothing.
        dialog.show()

        //配置Webview
        val webSettings: WebSettings =  findViewById<LollipopFixedWebView>(R.id.webView)!!.getSettings()
        webSettings.javaScriptEnabled = true
        //允许访问文件
        webSettings.allowFileAccess = true
        //设置支持DomStorage对象存储
        webSettings.domStorageEnabled = true


        // The query runs on the IO scheduler and its result arrives on the main thread, so the
        // file write below also runs on the main thread.
        disposable.add(
            viewModel.queryAllOriginalDataSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Clearing the composite disposes this subscription, so only the first
                    // emission is handled.
                    disposable.clear()
                    if(it.isNotEmpty()){
                        LogUtil.e("数据大小:" + it.size)
                        // Records are joined with two spaces, so ["A", "B"] becomes "A  B". The
                        // same string feeds both the page and the file.
                        originalData = it.joinToString("  ") { m -> m.originalData }
                        loadPage(it.size,originalData)
                        //写数据到sd卡中
                        //获取应用专属的外部存储目录
                        val externalFilesDir =getExternalFilesDir(File.separator+"EldaTec"+File.separator+"C100B")
                        val absolutePath = externalFilesDir!!.absolutePath
                        // createNewFile makes the file only when it is absent. writeSDFile then
                        // opens it without append, so each visit replaces the previous export.
                        val appDir = File(absolutePath + "/C100B蓝牙原始数据" + ".txt")
                        if (!appDir.exists()) {
                            appDir.createNewFile()
                        }
                        //记录导出文件路径，供分享使用
                        exportAddress = appDir.absolutePath
                        LogUtil.e("exportAddress;"+exportAddress)
                        writeSDFile(appDir,it.size,originalData)
                    } else {
                        dialog.dismiss()
                    }
                    LogUtil.e("C100B蓝牙原始数据已删除")
                }, {
                    LogUtil.e("C100B蓝牙原始数据已删除数据错误:" + it)
                    dialog.dismiss()
                }))

    }

    /**
     * Builds a page with a count heading and the records escaped by htmlEncode, so characters such
     * as < and & show as text instead of markup. The WebViewClient set after loading dismisses the
     * progress dialog in onPageFinished.
     */
    private fun loadPage(size: Int,html:String) {
        val title="<div class=\"title\" align=\"center\" width=\"100%\">总共采集到:"+size+" 条原始数据</div>"
        val html="<div  width=\"100%\">"+TextUtils.htmlEncode(html)+"</div>"
        val content="<html><head><style>.title { font-size: 24px; font-weight: bold; } </style></head<body>"+title+html+"</body></html>"
        findViewById<LollipopFixedWebView>(R.id.webView).loadDataWithBaseURL(null,content,"text/html",
            "utf-8",null)
        findViewById<LollipopFixedWebView>(R.id.webView)!!.webViewClient = object : WebViewClient() {
            // 页面加载完成回调
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dialog.dismiss()
            }
        }
    }
    /**
     * Writes a header line with the record count, a newline and a space, then the joined records,
     * encoded as UTF-8 by Kotlin's default.
     */
    private fun writeSDFile(
        file: File,
        writeTitle: Int,
        writeContext: String
    ) {
        val fos = FileOutputStream(file)
        val sb = "总共采集到:$writeTitle 条原始数据 \n $writeContext"
        val bytes = sb.toByteArray()
        fos.write(bytes)
        fos.close()
    }
    //加载菜单
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Reuses the shared public menu, hiding the left item and turning the right one into a
        // share button.
        menuInflater.inflate(R.menu.menu_public, menu)
        //隐藏左侧菜单
        menu.findItem(R.id.menuLeft).isVisible = false
        //分享
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.share)
        return true
    }
    //菜单点击事件
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            //分享
            R.id.menuRight   ->{
                sharePdf()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * 通过系统分享导出的文件
     */
    private fun sharePdf() {
        // If the export file is missing, an empty one is created. An IOException there is only
        // printed, and sharing continues.
        if (exportAddress != null) {
            val file = File(exportAddress)
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            var uri: Uri?
            //判断当前系统不低于7.0
            uri = if (Build.VERSION.SDK_INT >= 24) {
                MyShareProvider.getUriForFile(this, packageName+ ".fileprovider", file)
            } else {
                Uri.parse("file://" + exportAddress)
            }
            // Hands the URI to the system chooser with a wildcard MIME type, leaving the receiving
            // app to decide how to open the file.
            Share2.Builder(this)
                .setContentType("*/*")
                .setShareFileUri(uri)
                .setTitle("Share File")
                .build()
                .shareBySystem()
        }
    }
}
