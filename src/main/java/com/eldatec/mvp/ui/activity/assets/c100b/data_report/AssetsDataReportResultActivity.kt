/*
 * Shows a device report for a chosen time range as a PDF and lets the user share it. If the stored
 * login flag is set, construction builds signing values from the saved user record. initData reads
 * the range and device id from the intent, prepares the export folder and asks the presenter for
 * the report. The report callback receives a URL and downloads it to the export folder, and the
 * download callback renders the file. Sharing later rebuilds the path from the same two fields, so
 * it depends on that download having set them.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.data_report

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.lzy.okhttputils.request.BaseRequest
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.ble.DaggerBlueDeviceDataComponent
import com.eldatec.di.module.assets.ble.BlueDeviceDataModule
import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract
import com.eldatec.mvp.model.entity.BlueToothCheckResponse
import com.eldatec.mvp.presenter.assets.ble.BlueDeviceDataPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.provider.MyShareProvider
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import gdut.bsx.share2.Share2

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class AssetsDataReportResultActivity : BaseActivity<BlueDeviceDataPresenter>(),BlueDeviceDataContract.View{

    var startTime:String? = null
    var endTime:String? = null
    var deviceID:String? = null
    /**
     * Absolute path of the export folder, set in initData before the request is sent.
     */
    var address: String = ""
    /**
     * File name only, set when the report URL arrives; sharing joins it to address.
     */
    var pdf_address:String = ""

    /**
     * These stay null unless the login flag was set, yet initData dereferences all three with !!,
     * so this screen requires a logged-in user.
     */
    var timestamp:String? = null
    var username:String? = null
    var apiMd5Key:String? = null

    /**
     * Runs during construction, before onCreate, so the stored user record must already exist.
     */
    init {
        var isLogin:Boolean = MmkvKeyValueMgr.get("login", false) as Boolean

        if (isLogin){
            timestamp = DateUtils().getTimestamp()
            val json = MmkvKeyValueMgr.get("user", "") as String
            val userInfo = Gson().fromJson(json, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            val md5 = Md5Utils()
            // The key is signed with this second timestamp, and initData sends the same field with
            // the request, so the two always match.
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = md5.apiMd5Key(username!!,token,timestamp!!)
        }

    }



    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerBlueDeviceDataComponent
                .builder()
                .appComponent(appComponent)
                .blueDeviceDataModule(BlueDeviceDataModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_data_report_result
    }

    override fun initData(savedInstanceState: Bundle?) {

        val centerTv = findViewById<TextView>(R.id.centerTv)
        centerTv.text = resources.getString(R.string.data_report)
        findViewById<ImageView>(R.id.leftIv).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.rightIv).setOnClickListener{
            shareFile()
        }

        val bundle = intent.extras
        // Without extras the three fields stay null and the !! calls below throw, so the intent
        // must carry startTime, endTime and deviceID.
        bundle?.run {
            startTime = bundle.getString("startTime")
            endTime = bundle.getString("endTime")
            deviceID = bundle.getString("deviceID")
        }

        val dateUtils = DateUtils()
        // The request sends these converted values, not the raw strings from the intent.
        val starttime = dateUtils.timeStamp(startTime!!)

        val dateUtils2 = DateUtils()
        val endtime = dateUtils2.timeStamp(endTime!!)

        val param: MutableMap<String, String> = HashMap()
        param.put("deviceId",deviceID!!)
        param.put("starttime",starttime)
        param.put("endtime",endtime)


        address = exportAddress()

        // Clear previously downloaded reports from the export folder
        val file = File(address)
        if (!file.exists()) {
            // On first use the folder is created so the download has a place to write.
            file.mkdirs()
        } else {
            if (file.isDirectory) {
                val listFiles: Array<File> = file.listFiles()
                for (mFile in listFiles) {
                    // Only plain files are removed; subdirectories and their contents are kept.
                    if (!mFile.isDirectory) {
                        mFile.delete()
                    }
                }
            }
        }

        // The result arrives in OnBlueToothReportSuccess or OnBlueToothReportFaild; if the
        // presenter is null, the safe call sends nothing.
        mPresenter?.blueToothReportP(username!!,apiMd5Key!!,timestamp!!,param)
    }


    /**
     * Only the report callbacks matter on this screen; the others are left empty.
     */
    override fun OnBlueToothCheckSuccess(response: ApiResponse<BlueToothCheckResponse>?) {
    }

    override fun OnBlueToothDataSuccess(response: ApiResponse<Any>) {
    }

    override fun OnBlueToothReportSuccess(response: ApiResponse<String>) {


        // The response data is the report's download URL; when it is null, nothing is fetched.
        var url = response.data
        url?.run {

            val dateTool = DateUtils()
            val timeStamp = dateTool.getTimestamp()

            LogUtil.e("address："+address)
            LogUtil.e("data："+this)

            // For example, device "A1" and timestamp "T" give "A1_T.pdf".
            pdf_address = "${deviceID}_${timeStamp}.pdf"

            // Tagging with the activity lets onDestroy cancel this download.
            OkHttpUtils.get(this)
                    .tag(this@AssetsDataReportResultActivity)
                    .execute(DownloadFileCallBack(address,pdf_address))
        }

    }

    private fun exportAddress(): String {

        // The folder sits under the app-specific external files directory.
        var externalFilesDir = getExternalFilesDir(File.separator + "EldaTec" + File.separator + "C100B" + File.separator + "PDF")
        return externalFilesDir!!.absolutePath
    }

    /**
     * Inner, so onResponse can reach the activity's views; the base FileCallback saves the body
     * under destFileDir and destFileName.
     */
    private inner class DownloadFileCallBack(var destFileDir: String, var destFileName: String)
        : FileCallback(destFileDir, destFileName) {

        override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {
        }

        override fun onBefore(request: BaseRequest<*>?) {

        }

        override fun onError(isFromCache: Boolean, call: Call?, response: Response?, e: Exception?) {
        }

        override fun onResponse(isFromCache: Boolean, file: File, request: Request, response: Response?) {
            // The share button is made visible only once a file has been saved.
            findViewById<ImageView>(R.id.rightIv).visibility = View.VISIBLE

            // Rebuilt from the same directory and name that the download used.
            val downloadFile = File(destFileDir, destFileName)
            val pdfView = findViewById<PDFView>(R.id.pdfView)
            // Opens at the first page and pages horizontally, snapping one page at a time.
            pdfView!!.fromFile(downloadFile)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .swipeHorizontal(true)
                    .pageSnap(true)
                    .autoSpacing(true)
                    .pageFling(true)
                    .load()

        }
    }



    private fun shareFile(){
        sharePDFFile()
    }

    private fun sharePDFFile(){

        var pathFile = address +"/"+pdf_address

        var file = File(pathFile)

        // If nothing was downloaded yet, an empty file is created, and that empty file is what
        // gets shared.
        if (!file.exists()){
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        var uri:Uri

        // From Android N onward a content URI is built through the provider with authority
        // packageName plus ".fileprovider", since plain file URIs may not be passed to other apps
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = MyShareProvider.getUriForFile(this, packageName + ".fileprovider", file)

        } else {
            uri = Uri.parse("file://${address}/${pdf_address}")
        }

        val share = Share2.Builder(this).setContentType("*/*").setShareFileUri(uri).setTitle("Share File").build()
        share.shareBySystem()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending download so its callback cannot touch this activity's views after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(this)
    }

    /**
     * Failures are ignored, so the screen simply stays without a PDF.
     */
    override fun OnBlueToothCheckFaild(errorMsg: String) {
    }

    override fun OnBlueToothDataFaild(errorMsg: String) {
    }

    override fun OnBlueToothReportFaild(errorMsg: String) {
    }
}
