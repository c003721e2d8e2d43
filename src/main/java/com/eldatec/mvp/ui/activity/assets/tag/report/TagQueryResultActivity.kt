/*
 * Shows a tag report as a PDF and lets the user share it. Credentials are built from MMKV at
 * construction. initData clears the export folder, reads the UID and time range from the intent,
 * and asks TagChartPresenter for the report. On success, the returned data string is downloaded
 * into that folder and shown in pdfView, and the share icon hands the file to the system share
 * sheet. Requests carry this activity as their tag so onDestroy can cancel them.
 */
package com.eldatec.mvp.ui.activity.assets.tag.report

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.lzy.okhttputils.request.BaseRequest
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.tag.DaggerTagChartActivityComponent
import com.eldatec.di.module.assets.tag.TagChartActivityModule
import com.eldatec.mvp.contract.assets.tag.TagChartActivityContract
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse
import com.eldatec.mvp.presenter.assets.tag.TagChartPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import gdut.bsx.share2.Share2

import kotlinx.android.synthetic.main.activity_tag_query_result.*

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class TagQueryResultActivity : BaseActivity<TagChartPresenter>(), TagChartActivityContract.View {
    var uID: String? = null
    var startTime: String? = null
    var endTime: String? = null
    lateinit var url: String

    var address = ""
    var pdf_address = ""
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null


    /**
     * Runs at construction, before initData. username, timestamp and apiMd5Key stay null unless
     * the stored login flag is true, and initData dereferences them with !!, so a logged-in user
     * is required. The MD5 key combines username, token and timestamp.
     */
    init {
        val login = MmkvKeyValueMgr.get("login", false )!! as Boolean
        if (login) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", "" ), UserInfo::class.java)

            username = userInfo.username
            val TOKEN = userInfo.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, TOKEN, timestamp!!)
        }
    }


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerTagChartActivityComponent
            .builder()
            .appComponent(appComponent)
            .tagChartActivityModule(TagChartActivityModule(this))
            .build()
            .inject(this)
    }

    /**
     * 上下文相关
     * uID startTime endTime
     */
    override fun initData(savedInstanceState: Bundle?) {

        centerTv.text = resources.getString(R.string.data_report)

        leftIv.setOnClickListener { finish() }
        rightIv.setOnClickListener { shareFile() }

        address = exportAddress()
        val file = File(address)
        // A missing folder is created. In an existing folder, plain files are deleted and
        // subfolders kept, so earlier downloads do not remain.
        if (!file.exists()) {
            file.mkdirs()
        } else {
            if (file.isDirectory) {
                for (file1 in file.listFiles()) {
                    if (!file1.isDirectory) {
                        file1.delete()
                    }
                }
            }
        }

        // Extras come from TagNFCReportActivity; if they or any key are absent, the !! below
        // throws.
        val extras = intent.extras
        if (extras != null) {
            uID = extras.getString("uID")
            startTime = extras.getString("startTime")
            endTime = extras.getString("endTime")
        }

        // Request parameters use lowercase keys, unlike the intent extras they copy.
        val map = HashMap<String, String>()
        map["uid"] = uID!!
        map["starttime"] = startTime!!
        map["endtime"] = endTime!!

        mPresenter?.tagReportP(username!!, apiMd5Key!!, timestamp!!,map)


    }


    override fun OnTagReportSuccess(response: ApiResponse<String>) {

        LogUtil.e("response：$response")
        val data = response.data
        // data is used as the download URL; when it is null nothing is downloaded, so no PDF is
        // shown.
        if (data != null) {
            val timestamp = DateUtils().getTimestamp()
            // The name joins the tag ID and a fresh timestamp, e.g. uID AB12 gives AB12_ plus the
            // timestamp plus .pdf. sharePDFFile later opens the same name.
            pdf_address = "${uID}_${timestamp}.pdf"
            // tag(this) ties the download to this activity so cancelTag in onDestroy stops it.
            OkHttpUtils.get(data).tag(this).execute(DownloadFileCallBack(address, pdf_address))
        }
    }

    override fun OnTagReportFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_query_result
    }

    override fun OnTagDataSuccess(response: ApiResponse<UHFUploadSucceesResponse>) {
    }

    override fun OnTagDataFaild(errorMsg: String) {
    }

    override fun OnTagDatacover(response: ApiResponse<UHFUploadSucceesResponse>) {
    }

    /**
     * FileCallback saves the body as destFileDir/destFileName; only onResponse does anything.
     */
    private inner class DownloadFileCallBack(
        var destFileDir: String,
        var destFileName: String
    ) : FileCallback(destFileDir, destFileName) {

        override fun onBefore(request: BaseRequest<*>?) {

        }

        override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {

        }

        override fun onError(isFromCache: Boolean, call: Call?, response: Response?, e: Exception?) {

        }

        override fun onResponse(isFromCache: Boolean, file: File, request: Request, response: Response?) {
            // The share icon is made visible once the PDF has been saved.
            rightIv.visibility = View.VISIBLE
            // The file is rebuilt from the constructor's directory and name rather than taken from
            // the file argument.
            val targetFile = File(destFileDir, destFileName)
            pdfView.fromFile(targetFile)
                .defaultPage(0)          //设置默认显示第1页。
                .enableSwipe(true)      //是否允许翻页。
                .swipeHorizontal(true)   //pdf文档翻页是否水平翻页
                .pageSnap(true)            //是否启用"页面捕捉"功能。
                .autoSpacing(true)
                .pageFling(true)
                .load()
        }
    }

    /**销毁*/
    override fun onDestroy() {
        super.onDestroy()
        // 取消网络请求
        OkHttpUtils.getInstance().cancelTag(this);
    }


    private fun exportAddress(): String {

        // getExternalFilesDir creates this path under the app's external files area. It returns
        // null when that storage is unavailable, which the !! turns into an exception.
        val nfcFileDir = File.separator + "EldaTec" + File.separator + "NFC" + File.separator + "PDF"

        return getExternalFilesDir(nfcFileDir)!!.absolutePath

    }


    fun shareFile() {
        sharePDFFile()
    }

    private fun sharePDFFile() {

        // If the download has not arrived yet, an empty file is created so a URI can still be
        // built.
        val file = File("$address/$pdf_address")
        if(!file.exists()){
            try {
                file.createNewFile()
            }catch (e: IOException){
                e.printStackTrace()
            }
        }

        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            MyShareProvider.getUriForFile(this,"${packageName}.fileprovider",file)
        }else{
            Uri.parse("file://${address}/${pdf_address}")
        }
        // Opens the system share chooser, accepting any MIME type.
        Share2.Builder(this)
            //支持各种文件类型（文本/图片/...）
            .setContentType("*/*")//设置分享内容的类型
            .setShareFileUri(uri)//设置分享文件的Uri
            .setTitle("Share File")//设置分享对话框默认标题
            .build()
            .shareBySystem()
    }


}
