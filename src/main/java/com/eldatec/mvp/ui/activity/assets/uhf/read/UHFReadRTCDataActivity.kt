/*
 * Reads a UHF temperature-logging tag named by the "epc" extra, turns its recorded samples into
 * timestamped points, draws them as a line chart in a WebView, and offers export and upload. On
 * start, initData empties the local tag table and schedules one tag read 200 ms later on the UI
 * thread. A good read fills the parallel date and temperature lists, then the chart, curve and
 * time lists. showLayout then fills the header fields, stores the curve in the database in batches
 * and loads the chart page, whose onPageFinished injects the chart script. Export only opens when
 * the stored row count matches the curve size. Upload sends the fields showLayout saved, using
 * credentials built once in the init block.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.read

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.tag.DaggerTagChartActivityComponent
import com.eldatec.di.module.assets.tag.TagChartActivityModule
import com.eldatec.mvp.contract.assets.tag.TagChartActivityContract
import com.eldatec.mvp.model.entity.NFCCurveResponse
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse
import com.eldatec.mvp.presenter.assets.tag.TagChartPresenter
import com.eldatec.mvp.ui.activity.assets.uhf.export.UHFTableActivity
import com.eldatec.mvp.ui.activity.assets.uhf.export.UHFXlsActivity
import com.eldatec.mvp.ui.dialog.TipsDialog
import com.eldatec.persistence.Injection
import com.eldatec.persistence.tag.TagInfo
import com.eldatec.persistence.tag.TagViewModel
import com.eldatec.persistence.tag.TagViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.DeviceIdUtil
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.nfc.utils.TimeUitls
import com.eldatec.utils.uhf.UHFTepUtils
import com.eldatec.weight.LollipopFixedWebView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_uhf_read_rtc_data.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the view of the tag chart contract. The presenter is injected in setupActivityComponent,
 * and upload results come back through the OnTagData callbacks.
 */
class UHFReadRTCDataActivity : BaseActivity<TagChartPresenter>(), TagChartActivityContract.View {

    private lateinit var viewModelFactory: TagViewModelFactory

    /**
     * Parallel to mTpList: index i in both lists is the same sample. Each Date is built from a
     * value in epoch seconds, not milliseconds, which is why readers multiply time by 1000.
     */
    private val mDateList: MutableList<Date> = ArrayList()
    private val mTpList: MutableList<Float> = ArrayList()

    /**
     * Chart points in milliseconds. Samples equal to -200 are left out here, while curveData keeps
     * every sample, so curveData can be longer.
     */
    var highchartList: ArrayList<NFCCurveResponse> = arrayListOf()
    var curveData: ArrayList<NFCCurveResponse> = arrayListOf()
    /**
     * Working view for insertDbData. It starts as curveData and is cut down batch by batch.
     */
    var xlsCurveData: List<NFCCurveResponse> = arrayListOf()

    /**
     * Batch size for database inserts. For example, 2500 points are written as batches of 1000,
     * 1000 and 500.
     */
    var max = 1000

    var timeList: ArrayList<Float> = ArrayList()
    /**
     * Put into the chart script as bare JavaScript numbers, so they must hold numeric text by the
     * time the page finishes loading.
     */
    var maxTep = ""
    var minTep = ""
    /**
     * The part of the EPC after its first 12 characters. It stays empty when the EPC has 12
     * characters or fewer.
     */
    var uID = ""
    var epc: String? = null
    var size = 0
    /**
     * All fields of the last tag read, passed on to UHFXlsActivity on export.
     */
    var nfcData: Array<out String> = arrayOf()
    /**
     * Export selector set by the click handlers. Types 0 and 1 open UHFXlsActivity, and any other
     * value opens UHFTableActivity.
     */
    var type = 0
    /**
     * Sent as "status" on upload. It stays 9 until showLayout maps the tag status to 0–3.
     */
    var measureStaus = 9

    /**
     * These four are filled by showLayout and sent by upLoadData. They stay empty strings if
     * showLayout took its no-data branch.
     */
    var interval = ""
    var counts = ""
    var lowerLimit = ""
    var upperLimit= ""

    private val viewModel: TagViewModel by viewModels { viewModelFactory }
    /**
     * Holds the delete and insert subscriptions. Export queries use their own composite so that
     * clearing one does not drop the other.
     */
    private val disposable = CompositeDisposable()
    private val exportDisposable = CompositeDisposable()

    /**
     * All three stay null when the stored login flag is false.
     */
    var timestamp: String? =null
    var username: String? =null
    var apiMd5Key: String? =null

    /**
     * Runs at construction, before onCreate. The key is derived from username, token and
     * timestamp, and the same timestamp is later sent with it, so the pair has to stay together.
     * The second timestamp assignment is the value actually used.
     */
    init {

        val login = MmkvKeyValueMgr.get("login", false) as Boolean
        if (login) {
            timestamp = DateUtils().getTimestamp()
            val mUserInfoString = MmkvKeyValueMgr.get("user", "")
            val userInfo = Gson().fromJson(mUserInfoString, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5Utils = Md5Utils()
            apiMd5Key = md5Utils.apiMd5Key(username!!,token,timestamp!!)
        }

    }

    /**
     * Builds the Dagger component, which injects the presenter. The module receives this activity
     * as the contract view.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerTagChartActivityComponent
            .builder()
            .appComponent(appComponent)
            .tagChartActivityModule(TagChartActivityModule(this))
            .build()
            .inject(this)
    }

    /**
     * Returns the layout for BaseActivity to inflate.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_read_rtc_data
    }

    /**
     * Runs the startup steps in order: clear stored rows, set up the toolbar, read the extras,
     * show the loading dialog, then schedule the tag read.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModelFactory = Injection.provideTagFactory(this)
        // Emptying the table first means the row count exportSql compares later only counts rows
        // from this read.
        disposable.add(viewModel.deleteAllTagInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable.clear()
                    LogUtil.e("标签所有数据已删除")
                }, { throwable ->
                    LogUtil.e("标签所有数据已删除数据错误:$throwable")
                }))

        //ToolBar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked because the custom toolbarTitle view shows the
        // heading.
        toolbar.title = ""
        toolbarTitle.text = toolbar.getResources().getString(R.string.timing_measurement_results)
        setSupportActionBar(toolbar)
        //设置ToolBar左侧图标显示
        toolbar.setNavigationIcon(R.drawable.ic_left)
        //ToolBar左侧图标单击事件
        toolbar.setNavigationOnClickListener {
            this@UHFReadRTCDataActivity.finish()
        }

        // epc stays null when the activity is started without extras.
        val params = this.intent.extras
        if (params != null) {
            epc = params!!.getString("epc")
        }

        if (epc != "") {
            // For example, a 24-character EPC gives a uID made of its last 12 characters.
            if (epc!!.length > 12) {
                uID = epc!!.substring(12, epc!!.length)
            }
        }
        // Every branch of the scheduled read hides this dialog again, including the exception
        // branch.
        nfcLoadDialog()

        // A one-shot timer fires after 200 ms. Its body posts to the UI thread, so the tag read
        // and all view updates run on the main thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(Runnable {
                    try {
                        val rtcData = UHFTepUtils.uhfRTCReadData(epc!!)
                        // Layout of rtcData: 0 is delay in minutes, 1 is interval in seconds, 2 is
                        // start time in epoch seconds, 3 and 4 are the lower and upper limits, and
                        // 5 is the status. 6 and 7 feed the counter text, 8 and 9 are min/max
                        // temperature, and 10 and 11 their counts. Samples start at 12, so fewer
                        // than 12 fields is treated as a read error, except a tag still in its
                        // delay, whose read stops at status 5 = "0".
                        if (rtcData!= null && (rtcData!!.size >= 12 || rtcData.getOrNull(5) == "0")) {
                            hideNFCLoadDialog()
                            // Fields 0–2 are parsed before the status check, so a status-0 read
                            // still needs numeric text in them.
                            val daleyTime = rtcData!![0].toInt()
                            val interval = rtcData!![1].toInt()
                            val mStartTime = rtcData!![2].toLong()
                            // A tag that is still in its delay shows a wait tip, and the screen
                            // closes when the tip is dismissed.
                            if(rtcData!![5] == "0"){
                                TipsDialog.showDialog(this@UHFReadRTCDataActivity,
                                        getResources().getString(R.string.currently_temperature_measurement_delay_wait)) {
                                    finish()
                                }
                            }else {
                                // One sample for each field after index 11. For example, with
                                // delay 5 min, interval 60 s and start 1700000000, sample 2 is at
                                // 1700000000 + 300 + 120 = 1700000420 seconds.
                                for (i in 0 until (rtcData!!.size - 12)) {
                                    val mDate = Date(daleyTime * 60 + mStartTime + i * interval)
                                    mDateList.add(mDate)
                                    val tp = rtcData!!.get(i + 12).toFloat()
                                    mTpList.add(tp)
                                }

                                // A read with exactly 12 fields has no samples and is treated like
                                // a delay, showing the same wait tip.
                                if (mTpList.size > 0) {
                                    mDateList.forEachIndexed { num, mDate ->
                                        val mDateTemp = DateUtils().timeStamp(TimeUitls.formatDateTime(mDate.time * 1000)).toLong()
                                        // -200 samples are kept out of the chart but stay in
                                        // curveData, in the upload and in the export rows.
                                        if (mTpList[num] != -200f){
                                            // The extra × 1000 gives the millisecond x values the
                                            // datetime axis expects.
                                            highchartList.add(NFCCurveResponse(DateUtils().timeStamp (TimeUitls.formatDateTime(mDate.time * 1000)).toLong()*1000, mTpList[num])!!)
                                        }
                                        curveData.add(NFCCurveResponse(mDateTemp, mTpList[num])!!)
                                        timeList.add(mDateTemp.toFloat())
                                    }
                                    // Receives the full field list, since the header shows fields
                                    // 0–11 and not just the samples.
                                    showLayout(rtcData)
                                } else {
                                    TipsDialog.showDialog(this@UHFReadRTCDataActivity,
                                        getResources().getString(R.string.currently_temperature_measurement_delay_wait)) {
                                        finish()
                                    }
                                }
                            }
                        } else {
                            hideNFCLoadDialog()
                            // Shown for a null result or a short read. Closing the tip closes the
                            // screen.
                            TipsDialog.showDialog(this@UHFReadRTCDataActivity, getResources().getString(R.string.tag_error_repart)) {
                                finish()
                            }
                        }
                    }catch (e: java.lang.Exception){
                        // Any parse or read exception only hides the dialog; the screen stays open
                        // with its layouts unchanged.
                        hideNFCLoadDialog()
                    }
                })
                // Cancels the TimerTask from inside run once the work has been posted.
                this.cancel();
            }
        }, 200)
    }

    /**
     * Bound by ButterKnife to the export menu, upload and table buttons.
     */
    @OnClick(R.id.upload_nfc, R.id.data_sheet, R.id.data_top)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.data_top ->{
                // Bottom sheet with two export choices: menu1 exports with type 0, and menu2
                // exports with type 1 after saving a chart snapshot.
                val mBottomSheetDialog = BottomSheetDialog(this)
                val sheetView = layoutInflater.inflate(R.layout.tag_report_pop, null)
                mBottomSheetDialog.setContentView(sheetView)
                sheetView.findViewById<LinearLayoutCompat>(R.id.menu1).setOnClickListener {
                    //隐藏底部菜单
                    mBottomSheetDialog.dismiss()
                    //页面切换
                    type = 0
                    exportSql()
                }
                sheetView.findViewById<LinearLayoutCompat>(R.id.menu2).setOnClickListener {
                    //隐藏底部菜单
                    mBottomSheetDialog.dismiss()
                    //页面切换
                    nfcLoadDialog()
                    // getSnapshot saves the drawn WebView as a JPEG before export. If saving
                    // fails, exportSql still runs, with type left at its previous value.
                    if (getSnapshot()) {
                        hideNFCLoadDialog()
                        type = 1
                        exportSql()
                    } else {
                        exportSql()
                    }
                }

                mBottomSheetDialog.show()
            }
            R.id.upload_nfc -> {
                // Upload needs at least one sample. The stored TagUpLoadTip flag skips the tip
                // screen; otherwise the tip is started with request 55, and onActivityResult
                // uploads when it returns 56.
                if (mTpList.size > 0 ){
                    val  UHFUpLoadTip = MmkvKeyValueMgr.get("TagUpLoadTip",false) as Boolean
                    if (UHFUpLoadTip){
                        upLoadData(false)
                    }else{
                        this@UHFReadRTCDataActivity.startActivityForResult<UHFUpLoadTipActivity>(55)
                    }
                }else{
                    showToast(getResources().getString(R.string.no_data_uploaded))
                }

            }
            R.id.data_sheet -> {
                // Type 3 routes exportSql to the table screen.
                type = 3
                exportSql()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the tip screen's confirm result (56 for request 55) triggers the upload. Any other
        // result does nothing.
        if (requestCode == 55 && resultCode == 56){
            upLoadData(false)
        }
    }
    /**
     * isForce adds "force"="1", which OnTagDatacover uses to resend after the user agrees to
     * overwrite.
     */
    private fun upLoadData(isForce : Boolean) {
        // First and last curve timestamps. curveData is non-empty here because the upload button
        // requires samples, and each sample adds one curve entry.
        var timeStr = curveData[0].timeStr
        var timeStr2 = curveData[curveData.size-1].timeStr
        //获取包信息
        val packageManager = packageManager
        val pk = packageManager.getPackageInfo(packageName, 0)
        // This is a string resource id, not text; it is resolved at the "source" entry.
        var appname = pk.applicationInfo.labelRes //获得此应用的名称
        // Builds "time$temp" pairs joined by ";", then turns "$" into ",". For example, two
        // samples give "t1,21.5;t2,21.7".
        var date = mTpList.mapIndexed { index , header ->
            val date = DateUtils().timeStamp(TimeUitls.formatDateTime(mDateList[index].time * 1000))
            date.toString()+"$"+ header
        }.joinToString (";")
        date= date.replace("$",",")
        LogUtil.e("温度数据:${date}")

        val udid = DeviceIdUtil.getDeviceId(this)
        var params: HashMap<String, String> = HashMap()
        params.put("uid",uID)
        params.put("epc",epc!!)
        params.put("status",measureStaus.toString())
        params.put("startTimestamp",timeStr.toString())
        params.put("endTimestamp",timeStr2.toString())
        // The delay is sent as "0", and recordedCounts counts every sample, including -200 ones.
        params.put("delayMinutes","0")
        params.put("interval",interval)
        params.put("counts",counts)
        params.put("recordedCounts",curveData.size.toString())
        params.put("lowerLimit",lowerLimit)
        params.put("upperLimit",upperLimit)
        params.put("source",getResources().getString(appname))
        params.put("isUHF","1" )
        params.put("appVersion",pk.versionName)
        params.put("os","Android")
        params.put("osVersion",Build.VERSION.RELEASE)
        params.put("phoneModel",Build.MODEL)
        params.put("temperatureData",date)
        params.put("udid",udid)
        params.put("remark","")
        if (isForce){
            params.put("force","1")
        }

        // The result arrives through OnTagDataSuccess, OnTagDatacover or OnTagDataFaild.
        mPresenter?.tagDataP(username!!,apiMd5Key!!,timestamp!!,params)

    }

    /**
     * Opens an export screen only when the stored row count equals curveData's size, meaning all
     * insert batches have landed. For example, 2000 stored rows against 2500 points opens nothing
     * and shows no message.
     */
    private fun exportSql() {
        exportDisposable.add(viewModel.queryAllTagInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Clears the query subscription once the result has arrived.
                    exportDisposable.clear()
                    if (it.size == curveData.size) {
                        if (type == 0 || type == 1) {
                            this@UHFReadRTCDataActivity.startActivity<UHFXlsActivity>("type" to type, "nfcData" to nfcData,"uID" to uID,"epc" to epc)
                        } else {
                            this@UHFReadRTCDataActivity.startActivity<UHFTableActivity>()
                        }
                    }
                }, { throwable ->
                    LogUtil.e("多条标签数据已失败:$throwable")
                }))
    }

    /**
     * With no plottable points it only shows a toast. Otherwise it stores the data, reveals the
     * layouts, starts the chart page and fills the header from fields 0–11.
     */
    private fun showLayout(nfcTemp: List<String>) {
        if (highchartList.size == 0) {
            showToast(getString(R.string.no_data_show))
        }else if(nfcTemp[5] != "0") {
            // Kept for UHFXlsActivity. insertDbData also runs here, so export rows exist only
            // after a read that has plottable points.
            nfcData = nfcTemp.toTypedArray()
            insertDbData()
            topLayout.visibility = View.VISIBLE
            bottomLayout.visibility = View.VISIBLE
            // File access and JavaScript let the local asset page run the injected chart script.
            val settings = webView.settings
            settings.allowFileAccess = true // 设置允许访问文件数据
            settings.javaScriptEnabled = true
            settings.databaseEnabled = true //支持数据库

            // loadUrl returns before the page finishes, and onPageFinished runs later on the UI
            // thread. So maxTep and minTep, set further down, are already filled when the script
            // is built.
            webView?.webViewClient = webViewClient
            webView.webChromeClient = object : WebChromeClient() {

            }
            // The injected script draws into an element with id 'chart_box' and calls Highcharts,
            // so this page must provide both.
            webView?.loadUrl("file:///android_asset/nfc.html")
            //更新界面数据
            EPCTv.text = epc!!.uppercase(Locale.getDefault())
            UIDTv.text = uID

            // Maps the tag status to measureStaus and the status text and colour. Any value
            // outside "0"–"3" leaves both unchanged.
            when (nfcTemp[5]) {
                "0" -> {
                    measureStaus = 0
                    statusTv?.apply { text = resources.getString(R.string.delaying) }
                }
                "1" -> {
                    measureStaus = 1
                    statusTv?.apply { text = resources.getString(R.string.measureing) }
                    statusTv?.apply { setTextColor(resources.getColor(R.color.colorPrimary)) }
                }

                "2" -> {
                    measureStaus = 2
                    statusTv?.apply { text = resources.getString(R.string.error_stop) }
                    statusTv?.apply { setTextColor(resources.getColor(R.color.Brown4)) }
                }
                "3" -> {
                    measureStaus = 3
                    statusTv?.apply { text = resources.getString(R.string.measurement_complete) }
                    statusTv?.apply { setTextColor(resources.getColor(R.color.Chartreuse4)) }
                }
            }

            // The delay field is in minutes and the interval field in seconds, matching the units
            // used when building sample times.
            daleyTimeTv.text = String.format("%s" + resources.getString(R.string.mintuine), nfcTemp[0])
            intervalTv.text = String.format("%ss", nfcTemp[1])
            startTimeTv.text = String.format("%s", TimeUitls.formatDateTime(nfcTemp[2].toLong() * 1000))
            // Shows field 7 over field 6. Field 6 is also sent as "counts" on upload.
            counterTv.text = String.format("%s / %s", nfcTemp[7], nfcTemp[6])
            rangeTV.text = String.format(" [%s°C,%s°C]", nfcTemp[3], nfcTemp[4])
            // Fields 3 and 4 are both the chart's limit lines and the uploaded lower and upper
            // limits.
            maxTep = nfcTemp[4]
            minTep = nfcTemp[3]
            interval = nfcTemp[1]
            counts = nfcTemp[6]
            lowerLimit = nfcTemp[3]
            upperLimit = nfcTemp[4]
            // Rounds to one decimal, so "21.46" shows as "21.5°C".
            minTepTv.text = String.format("%s°C", String.format("%.1f", nfcTemp[8].toFloat()))
            maxTepTv.text = String.format("%s°C", String.format("%.1f", nfcTemp[9].toFloat()))
            minTepCounterTv.text = String.format("%s", nfcTemp[10])
            maxTepCounterTv.text = String.format("%s", nfcTemp[11])

        }else{
            topLayout.visibility = View.GONE
            bottomLayout.visibility = View.GONE
        }
    }

    // 多条历史数据
    private fun insertDbData() {
        // Starts from the curveData reference itself. Later subList calls make views over it
        // rather than copies.
        xlsCurveData = curveData
        if (xlsCurveData.size > 0) {
            // Up to max points are inserted as a single batch.
            if (xlsCurveData.size <= max) {
                var tagInfos = mutableListOf<TagInfo>()
                for (i in 0 until xlsCurveData.size) {
                    tagInfos.add(TagInfo(username!!, xlsCurveData[i].timeStr, xlsCurveData[i].tepStr))
                }
                this@UHFReadRTCDataActivity.insertMultipleTagInfo(tagInfos)
            } else {
                // Peels off full batches of max until at most max remain, then inserts the rest.
                // Emptying the list ends the loop.
                while (xlsCurveData.size > 0) {
                    if (xlsCurveData.size > max) {
                        var tagInfos = mutableListOf<TagInfo>()
                        for (i in 0 until max) {
                            tagInfos.add(TagInfo(username!!, xlsCurveData[i].timeStr, xlsCurveData[i].tepStr))
                        }
                        this@UHFReadRTCDataActivity.insertMultipleTagInfo(tagInfos)
                        // Moves the window past the batch just inserted.
                        xlsCurveData = xlsCurveData.subList(max, xlsCurveData.size)
                    } else {
                        var tagInfos = mutableListOf<TagInfo>()
                        for (i in 0 until xlsCurveData.size) {
                            tagInfos.add(TagInfo(username!!, xlsCurveData[i].timeStr, xlsCurveData[i].tepStr))
                        }
                        xlsCurveData = arrayListOf()
                        this@UHFReadRTCDataActivity.insertMultipleTagInfo(tagInfos)
                    }
                }
            }
        }
    }

    private fun insertMultipleTagInfo(tagInfo: List<TagInfo>) {
        // Both subscribe and observe run on the IO scheduler, so neither callback touches the UI.
        disposable.add(viewModel.insertMultipleTagInfo(tagInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    LogUtil.e("但条标签数据已添加")
                }, { throwable ->
                    LogUtil.e("但条标签数据已失败:$throwable")
                }))
    }

    //页面截图
    private fun getSnapshot(): Boolean {

        // The bitmap is as tall as the scaled page content. For example, contentHeight 800 at
        // scale 2.0 gives (1600 + 0.5) truncated to 1600 pixels.
        val scale = webView.scale
        val h = (webView.contentHeight * scale + 0.5).toInt()

        val width: Int = webView.width
        val bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        webView.draw(canvas)

        // Overwrites nfc_capture.jpg at JPEG quality 70. Any exception inside this block,
        // including a null folder from exportAddress, returns false.
        return try {
            val savePath = exportAddress() + "/nfc_capture.jpg"
            val file = File(savePath)
            if (file.exists()) {
                file.delete()
            }
            val out = FileOutputStream(savePath)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
            out.close()
            bitmap.recycle()
            true
        } catch (e: Exception) {
            false
        }
    }

    //获取图片路径
    private fun exportAddress(): String {
        // Folder EldaTec/UHF inside the app's external files directory. The !! throws when that
        // directory is unavailable.
        return getExternalFilesDir(File.separator + "EldaTec" + File.separator + "UHF")!!.absolutePath
    }

    /**
     * The message is the successed_tip format string filled with the success count, then the error
     * count.
     */
    override fun OnTagDataSuccess(response: ApiResponse<UHFUploadSucceesResponse>) {
        //请求成功数据
        val data = response.data as UHFUploadSucceesResponse
        val errCount = data.errorCount
        val sucCount = data.successCount
        val dialog = MaterialDialog(this)
            .apply {
                title(R.string.data_upload_succeeded)
                cancelable(false)
                var msg = getResources().getString(R.string.successed_tip)
                msg = String.format(msg,sucCount,errCount)
                message(text=msg)
                positiveButton(text = getString(R.string.confirm)) { dialog ->
                    dialog.dismiss()
                }
            }
        dialog.show()
    }

    /**
     * Shows the server's message. Confirming resends the same data with force set, using the
     * timestamp and key built in the init block.
     */
    override fun OnTagDatacover(response: ApiResponse<UHFUploadSucceesResponse>) {
        //警告 是否覆盖
        val msg = response.message
        val dialog = MaterialDialog(this)
            .apply {
                title(R.string.reminder)
                message(text=msg)
                cancelable(false)
                positiveButton(
                    text = getString(R.string.submit_cover) ) { dialog -> upLoadData(true) }
                negativeButton(R.string.cancel)
            }
        dialog.show()
    }

    override fun OnTagDataFaild(errorMsg: String) {
        // Shows the presenter's error text as a toast.
        showToast(errorMsg.toString());
    }

    /**
     * The report callbacks are part of the contract but do nothing on this screen.
     */
    override fun OnTagReportSuccess(response: ApiResponse<String>) {

    }

    override fun OnTagReportFaild(errorMsg: String) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen directly; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds and runs the chart script each time a page finishes loading, using the data present
     * at that moment.
     */
    var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The script turns off UTC so times show in local time, and plots highchartList from
            // its Kotlin string form. The y-axis gets red dashed lines at maxT and minT. When the
            // range over 10 exceeds 1, yInterval is its ceiling. For example, with min 2 and max
            // 8, 0.6 keeps yInterval at 1, giving soft limits -2 and 13.
            val data = "" +
                    "'use strict';Highcharts.setOptions({\n" +
                    "              global: {\n" +
                    "                useUTC: false\n" +
                    "              }\n" +
                    "            })\n" +
                    "            let chart = new Highcharts.chart('chart_box', {\n" +
                    "              credits: {\n" +
                    "                enabled: false,\n" +
                    "              },\n" +
                    "              title: {\n" +
                    "                text: '',\n" +
                    "              },\n" +
                    "              legend: {\n" +
                    "                enabled: false\n" +
                    "              },\n" +
                    "              plotOptions: {\n" +
                    "                line: {\n" +
                    "                  dataGrouping: {\n" +
                    "                    dateTimeLabelFormats: {\n" +
                    "                      millisecond: ['%Y-%m-%d, %H:%M:%S.%L', '%Y-%m-%d, %H:%M:%S.%L', ' - %H:%M:%S.%L'],\n" +
                    "                      second: ['%Y-%m-%d, %H:%M:%S', '%Y-%m-%d, %H:%M:%S', ' - %H:%M:%S'],\n" +
                    "                      minute: ['%Y-%m-%d, %H:%M', '%Y-%m-%d, %H:%M', ' - %H:%M'],\n" +
                    "                      hour: ['%Y-%m-%d, %H:%M', '%Y-%m-%d, %H:%M', ' - %H:%M'],\n" +
                    "                      day: ['%Y-%m-%d', '%Y-%m-%d', ' - %Y-%m-%d'],\n" +
                    "                      week: ['%Y-%m-%d', '%Y-%m-%d', ' - %Y-%m-%d'],\n" +
                    "                      month: ['%Y-%m', '%m', ' - %m'],\n" +
                    "                      year: ['%Y', '%Y', '-%Y']\n" +
                    "                    }\n" +
                    "                  }\n" +
                    "                }\n" +
                    "              },\n" +
                    "              tooltip: {\n" +
                    "                shared: true,\n" +
                    "                split: false,\n" +
                    "                xDateFormat: '%Y-%m-%d %H:%M:%S',\n" +
                    "                dateTimeLabelFormats: {\n" +
                    "                  second: '%Y-%m-%d<br/>%H:%M:%S',\n" +
                    "                  minute: '%Y-%m-%d<br/>%H:%M',\n" +
                    "                  hour: '%Y-%m-%d<br/>%H:%M',\n" +
                    "                  day: '%Y<br/>%m-%d',\n" +
                    "                  week: '%Y<br/>%m-%d',\n" +
                    "                  month: '%Y-%m',\n" +
                    "                  year: '%Y'\n" +
                    "                },\n" +
                    "                borderColor: '#B0BEC5',\n" +
                    "                valueDecimals: 1\n" +
                    "              },\n" +
                    "              xAxis: {\n" +
                    "                type: 'datetime',\n" +
                    "                dateTimeLabelFormats: {\n" +
                    "                  second: '%Y-%m-%d<br/>%H:%M:%S',\n" +
                    "                  minute: '%Y-%m-%d<br/>%H:%M',\n" +
                    "                  hour: '%Y-%m-%d<br/>%H:%M',\n" +
                    "                  day: '%Y<br/>%m-%d',\n" +
                    "                  week: '%Y<br/>%m-%d',\n" +
                    "                  month: '%Y-%m',\n" +
                    "                  year: '%Y'\n" +
                    "                }\n" +
                    "              },\n" +
                    "              series: [{\n" +
                    "                type: 'line',\n" +
                    "                name: '${resources.getString(R.string.tempc)}',\n" +
                    "                color: '#2196F3',\n" +
                    "                tooltip: {\n" +
                    "                  valueSuffix: ' ℃'\n" +
                    "                },\n" +
                    "                marker: {\n" +
                    "                  enabled: false\n" +
                    "                },\n" +
                    "                data:$highchartList,\n" +
                    "              }],\n" +
                    "              yAxis: generateYOptions()\n" +
                    "            })\n" +
                    "\n" +
                    "            function generateYOptions() {\n" +
                    "              let yInterval = 1\n" +
                    "              let maxT = $maxTep\n" +
                    "              let minT = $minTep\n" +
                    "              if ((maxT - minT) / 10 > 1) {\n" +
                    "                yInterval = Math.ceil((maxT - minT) / 10)\n" +
                    "              }\n" +
                    "              let tempLineOption = {\n" +
                    "                lines: [{\n" +
                    "                  value: maxT,\n" +
                    "                  width: 1,\n" +
                    "                  color: '#F44336',\n" +
                    "                  dashStyle: 'dash',\n" +
                    "                  zIndex: 990,\n" +
                    "                  label: {\n" +
                    "                    text: '${resources.getString(R.string.temp_upper)}' + maxT + '℃',\n" +
                    "                    style: {\n" +
                    "                      color: '#F44336',\n" +
                    "                      fontWeight: 'bold'\n" +
                    "                    },\n" +
                    "                    x: 0,\n" +
                    "                    y: -6,\n" +
                    "                  }\n" +
                    "                }, {\n" +
                    "                  value: minT,\n" +
                    "                  width: 1,\n" +
                    "                  color: '#F44336',\n" +
                    "                  dashStyle: 'dash',\n" +
                    "                  zIndex: 990,\n" +
                    "                  label: {\n" +
                    "                    text: '${resources.getString(R.string.temp_lower)}: ' + minT + '℃',\n" +
                    "                    style: {\n" +
                    "                      color: '#F44336',\n" +
                    "                      fontWeight: 'bold'\n" +
                    "                    },\n" +
                    "                    x: 0,\n" +
                    "                    y: 12,\n" +
                    "                  }\n" +
                    "                }],\n" +
                    "                range: [minT, maxT]\n" +
                    "              }\n" +
                    "              let tempOptions = {\n" +
                    "                title: {\n" +
                    "                  text: '${resources.getString(R.string.temperature)}'\n" +
                    "                },\n" +
                    "                labels: {\n" +
                    "                  format: '{value}',\n" +
                    "                  x: 0\n" +
                    "                },\n" +
                    "                tickPixelInterval: 50,\n" +
                    "                plotLines: tempLineOption.lines,\n" +
                    "                lineWidth: 1,\n" +
                    "                showEmpty: false,\n" +
                    "                top: '0%',\n" +
                    "                height: '100%',\n" +
                    "                // tickInterval: yInterval,\n" +
                    "                softMax: maxT + yInterval * 5,\n" +
                    "                softMin: minT - yInterval * 4,\n" +
                    "              }\n" +
                    "              if (tempLineOption.range) {\n" +
                    "                if (tempOptions.softMin > tempLineOption.range.min - 1) {\n" +
                    "                  tempOptions.softMin = tempLineOption.range.min - 1\n" +
                    "                }\n" +
                    "                if (tempOptions.softMax < tempLineOption.range.max + 1) {\n" +
                    "                  tempOptions.softMax = tempLineOption.range.max + 1\n" +
                    "                }\n" +
                    "              }\n" +
                    "              return [tempOptions]\n" +
                    "            }\n"
            // Looks up the WebView again by id. The evaluation result is ignored.
            val webView = findViewById<LollipopFixedWebView>(R.id.webView)
            webView?.evaluateJavascript(data) {

            }
        }
    }

}
