/*
 * Downloads the report PDF from the URL passed in the intent and shows it, with a menu action to
 * share the saved file. initData reads the URL, directory and device id, builds a file name from
 * the device id and a timestamp, and starts a tagged download. The callback then opens that file
 * in pdfView. sharePDFFile rebuilds the same path from localAddress and pdf_address, so both
 * fields must keep the values set in initData. onDestroy cancels the download by the same tag.
 */
package com.eldatec.mvp.ui.activity.waybill.report

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.lzy.okhttputils.request.BaseRequest
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.DateUtils

import gdut.bsx.share2.Share2

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_way_bill_report_show.*

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * PDF阅读预览
 */
class WayBillReportShowActivity : BaseActivity<IPresenter>() {

    var reportUrl: String? = ""
    var localAddress: String? = ""
    var deviceID: String? = ""

    /**
     * File name only, such as A1_T.pdf for device id A1 and timestamp T; it is joined to
     * localAddress for both the download and sharing.
     */
    var pdf_address: String = ""

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_way_bill_report_show

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.data_report)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // 点击事件
        toolbar.setNavigationOnClickListener { finish() }

        // 跳转页面带来的参数，报告url，本地存储地址
        run {
            val bundle = intent.extras
            if (bundle != null) {
                reportUrl = bundle.getString("reportUrl")
                localAddress = bundle.getString("address")
                deviceID = bundle.getString("deviceID")
            }
        }

        // 网络请求，根据url，下载PDF文件

        if (reportUrl != null && localAddress != null) {
            val utils = DateUtils()
            val timestamp = utils.getTimestamp()
            pdf_address = "" + deviceID + "_" + timestamp + ".pdf"
            OkHttpUtils
                    .get(reportUrl)          // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .execute(DownloadFileCallBack(localAddress!!, pdf_address))     // 拿到响应体
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        // The right item carries the share icon and is handled in onOptionsItemSelected; the left
        // one stays hidden.
        menu.findItem(R.id.menuRight).setVisible(true)
                .setIcon(R.drawable.share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        if (i == R.id.menuRight) {
            sharePDFFile()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun sharePDFFile() {
        val filePath = "$localAddress/$pdf_address"
        val file = File(filePath)
        var uri: Uri
        // When the file is absent, for example while the download is still running, an empty file
        // is created at the path before the Uri is built; a creation failure is only printed.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        if (Build.VERSION.SDK_INT >= 24) {
            uri = MyShareProvider.getUriForFile(
                    this,
                    packageName + ".fileprovider",
                    file)
        } else {
            uri = Uri.parse("file://$localAddress/$pdf_address")
        }
        Share2.Builder(this)
                .setContentType("*/*")
                .setShareFileUri(uri)
                .setTitle("Share File")
                .build()
                .shareBySystem()
    }

    /**
     * 网络请求回调
     *
     *
     * 参数：(String destFileDir, String destFileName)
     *
     *
     * destFileDir:请求文件要保存到的文件目录
     * destFileName:请求文件要保存到的文件名称
     */
    private inner class DownloadFileCallBack
    (var destFileDir: String,
     var destFileName: String) : FileCallback(destFileDir, destFileName) {

        override fun onBefore(request: BaseRequest<*>?) {
            // UI线程,请求之前的UI操作
        }

        // The downloaded File argument is not used. The file is reopened from the same directory
        // and name given to FileCallback, then shown from page 0 with horizontal, snapping,
        // flinging pages.
        override fun onResponse(isFromCache: Boolean,
                                t: File?,
                                request: Request?,
                                response: Response?) {
            // UI线程，请求成功
            val file = File(destFileDir, destFileName)
            pdfView.fromFile(file)
                    .defaultPage(0)                 // 默认页
                    .enableSwipe(true)             // 允许滑动
                    .swipeHorizontal(true)         // 水平滑动
                    .pageSnap(true)                 // 页面对齐屏幕
                    .autoSpacing(true)             // 根据屏幕大小, 添加页面之间的空间
                    .pageFling(true)               // 滑动翻页
                    .load()
        }

        override fun onError(isFromCache: Boolean,
                             call: Call?,
                             response: Response?,
                             e: Exception?) {
            // UI线程,请求失败
        }

        override fun downloadProgress(currentSize: Long,
                                      totalSize: Long,
                                      progress: Float,
                                      networkSpeed: Long) {
            // 下载进度回调
        }
    }

    override fun onDestroy() {
        // Cancels any download still running under this activity's tag, which was set in initData.
        super.onDestroy()

        // 退出页面时，销毁网络请求
        OkHttpUtils.getInstance().cancelTag(this)
    }
}
