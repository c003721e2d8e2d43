/*
 * Reads a temperature log from a tapped NFC tag, shows its summary and curve, and lets the user
 * export, tabulate or upload the samples. initData arms the "record" broadcast; when a tag
 * arrives, the receiver hands it to the shared worker thread, and results come back as a Bundle
 * through UiHandler. The handler fills the parallel sample lists and calls showLayout, which
 * stores the rows in the local database, fills the summary views and loads the chart page. The
 * page's onPageFinished hook then injects the Highcharts script. Export and table screens only
 * open once the stored row count equals curveData's size, and uploads go through the presenter,
 * whose callbacks may ask to resend with force.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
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
import com.eldatec.mvp.ui.activity.assets.uhf.read.UHFUpLoadTipActivity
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
import com.eldatec.utils.nfc.BroadcastManager
import com.eldatec.utils.nfc.utils.TimeUitls
import com.eldatec.utils.nfc.utils.UIUtils
import com.eldatec.weight.LollipopFixedWebView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.android.synthetic.main.activity_tag_nfc_record.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Screen that implements the tag-chart contract, so TagChartPresenter reports upload results back
 * through the OnTag… callbacks below.
 */
class TagNFCRecordActivity : BaseActivity<TagChartPresenter>() ,
    TagChartActivityContract.View {

    /**
     * Read from the "filed" intent extra in initData and passed unchanged to the worker thread in
     * each read request's bundle.
     */
    private var mFiled = false

    /**
     * One Date per sample, holding seconds (start + interval * index + delay) rather than
     * milliseconds; index-aligned with mTpList.
     */
    private val mDateList: MutableList<Date> = java.util.ArrayList()
    /**
     * Per-sample timestamps as floats, filled alongside curveData in UiHandler.
     */
    var timeList = ArrayList<Float>()
    /**
     * Per-sample temperatures parsed from the tag; a non-empty list is what enables the upload
     * button.
     */
    private val mTpList: MutableList<Float> = java.util.ArrayList()
    var isUpLoad = false

    /**
     * Samples with timestamps in seconds; its size is the target row count for exportSql, and its
     * first and last entries give the upload's start and end.
     */
    var curveData = ArrayList<NFCCurveResponse>()
    /**
     * Working view of curveData that insertDbData shrinks chunk by chunk.
     */
    var xlsCurveData: List<NFCCurveResponse> = ArrayList()
    /**
     * Same samples as curveData but with timestamps multiplied by 1000, interpolated into the
     * chart script as the series data.
     */
    var highchartList = ArrayList<NFCCurveResponse>()
    /**
     * Upper and lower limits (data[9] and data[8]) written raw into the chart script as maxT and
     * minT.
     */
    var maxTep: String = ""
    var minTep: String = ""
    /**
     * Largest number of rows sent to the database in one insert call.
     */
    var max = 1000
    /**
     * Set on each tag read to rule followed by the tag UID; upload dereferences it with !!, so an
     * upload requires a prior read.
     */
    var epc: String? = null
    /**
     * Raw string array from the last successful read, forwarded to NFCxlsActivity on export.
     */
    var nfcData: Array<String> = arrayOf()
    var tagType: String = ""
    val rule = "E28270012000"
    var uID: String = ""
    /**
     * Overwritten by showLayout from data[0] and sent as the upload's "status".
     */
    var measureStaus: Int = 9
    /**
     * Interval, total count and limits kept as strings from the read so upLoadData can send them
     * unchanged.
     */
    var interval: String = ""
    var counts: String = ""
    var lowerLimit: String = ""
    var upperLimit: String = ""

    private lateinit var viewModelFactory: TagViewModelFactory
    private val viewModel: TagViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()
    /**
     * Builds the Dagger component with this view as the module's contract view and injects the
     * presenter used by upLoadData.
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
     * Sets up the toolbar, clears earlier tag rows, shows the "bring tag near" dialog and
     * registers the "record" receiver that starts each read.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModelFactory = Injection.provideTagFactory(this)
        toolbar.setTitle("")
        toolbarTitle.text = toolbar.context.getString(R.string.timing_measurement_results)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        //设置返回键监听事件
        toolbar.setNavigationOnClickListener {
            // Setting FLAG to 0 makes the record receiver ignore any later tag before the screen
            // closes.
            setFLAG(0)
            setSendBroadCast(false)
            hideNFCLoadDialog()
            finish()
        }

        // Empties the tag table asynchronously so the row count checked in exportSql reflects only
        // this screen's read.
        disposable.add(
            viewModel.deleteAllTagInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // clear() disposes every subscription in the composite, this one included,
                        // once the delete has finished.
                        disposable.clear()
                        LogUtil.e("标签所有数据已删除")
                    },
                    {
                        LogUtil.e("标签所有数据已删除数据错误:$it")
                    }
                )
        )
        nfcNearByLoadDialog()
        // The receiver below only acts while FLAG is 1 and the status is 27, so these two values
        // must be set before a tag arrives.
        setSendBroadCast(true)
        setFLAG(1)
        setMStatu(27)
        mFiled = intent.getBooleanExtra("filed", false)
        // Each tag broadcast reads the tag's tech list, UID and status, then posts the tag to the
        // worker thread; replies go to mUiHandler.
        BroadcastManager.getInstance(this).addAction("record", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideNearByNFCDialog()
                if (getMTag() != null) {
                    if (getFLAG() == 1 && getMStatu() == 27) {
                        val techList = getMTag()?.techList
                        // The first tech entry containing NfcA or NfcV decides the label; a tag
                        // with neither keeps the previous tagType.
                        if (!techList.isNullOrEmpty()) {
                            for (tech in techList) {
                                if (tech.contains("NfcA")) {
                                    tagType = "Type-A  14443"
                                    break
                                } else if (tech.contains("NfcV")) {
                                    tagType = "Type-V  15693"
                                    break
                                }
                            }
                        }
                        // getMStrId() must be non-null here, or the !! throws inside the receiver.
                        uID = getMStrId()!!
                        epc = rule + getMStrId()!!
                        if (!isFinishing) {
                            // Skipped while finishing so no dialog is shown on a closing window.
                            nfcLoadDialog()
                        }
                        val message = Message()
                        message.obj = getMTag()
                        // what carries the status (27 here), which is the only code UiHandler
                        // processes.
                        message.what = getMStatu()
                        val bundle = Bundle()
                        bundle.putBoolean("filed", mFiled)
                        message.data = bundle
                        // Registers the handler before sending, so the worker thread's reply has a
                        // target.
                        UIUtils.setHandler(mUiHandler)
                        getMCommThread()!!.workerThreadHan.sendMessage(message)
                    }
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_tag_nfc_record

    /**
     * Routes the three action buttons: upload, data table (type 3) and the export sheet with two
     * export choices.
     */
    @OnClick(R.id.upload_nfc, R.id.data_sheet, R.id.export_nfc)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.upload_nfc -> {
                // Uploading needs at least one parsed temperature; with an empty list the tap does
                // nothing.
                if (mTpList.size > 0) {
                    // Until the stored "TagUpLoadTip" flag is true, the tip screen is shown first
                    // (request code 57) and the upload only continues from onActivityResult.
                    if (!MmkvKeyValueMgr["TagUpLoadTip", false]!!) {
                        startActivityForResult<UHFUpLoadTipActivity>(57)
                    } else {
                        upLoadData(false)
                    }
                }
            }
            R.id.data_sheet -> {
                type = 3
                exportSql()
            }
            R.id.export_nfc -> {
                val dialog = BottomSheetDialog(this)
                //bottom sheet content
                val sheetView = layoutInflater.inflate(R.layout.tag_report_pop, null)
                dialog.setContentView(sheetView)
                // First choice exports with type 0 straight away.
                sheetView.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.menu1).setOnClickListener {
                    dialog.dismiss()
                    type = 0
                    exportSql()
                }
                // Second choice first writes a JPEG of the chart; on success it exports with type
                // 1, otherwise exportSql runs with whatever type is already set.
                sheetView.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.menu2).setOnClickListener {
                    dialog.dismiss()
                    nfcLoadDialog()
                    val flag = getSnapshot()
                    if (flag) {
                        hideNFCLoadDialog()
                        type = 1
                        exportSql()
                    } else {
                        exportSql()
                    }
                }
                dialog.show()
            }
        }
    }


    /**
     * Export mode read by exportSql: 0 or 1 open NFCxlsActivity with that value, any other value
     * opens NFCTableActivity.
     */
    var type = 0
    /**
     * Queries all stored tag rows and opens the export or table screen only if the row count
     * equals curveData's size, so nothing opens while the inserts are incomplete.
     */
    private fun exportSql() {
        // lateinit lets the success callback remove its own subscription from the composite once
        // it has fired.
        lateinit var query: Disposable
        query = (
            viewModel.queryAllTagInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        disposable.remove(query)
                        LogUtil.e("数据~~~~~~~~~~~~~~~~~~~~~~~~~;${it.size}")
                        // Example: 2500 samples read but only 2000 rows inserted so far gives a
                        // mismatch, so the tap has no effect until all chunks are written.
                        if (it.size == curveData.size) {
                            if (type == 0 || type == 1) {
                                startActivity<NFCxlsActivity>(
                                    "type" to type,
                                    "nfcData" to nfcData,
                                    "uID" to uID,
                                    "tagType" to tagType
                                )
                            } else {
                                startActivity<NFCTableActivity>()
                            }
                        }
                    },
                    {
                        LogUtil.e("多条标签数据已失败:$it")
                    }
                )
        )
        disposable.add(query)
    }

    /**
     * Inserts one batch on the io scheduler and observes on io too, so the callbacks only log and
     * never touch views.
     */
    private fun insertMultipleTagInfo(tagInfo: List<TagInfo>) {
        disposable.add(
            viewModel.insertMultipleTagInfo(tagInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        LogUtil.e("但条标签数据已添加")
                    },
                    {
                        LogUtil.e("但条标签数据已失败:$it")
                    }
                )
        )
    }

    /**
     * Copies every sample into the database as TagInfo rows tagged with the logged-in username, at
     * most max rows per insert call.
     */
    private fun insertDbData() {
        xlsCurveData = curveData
        if (xlsCurveData.size > 0) {
            // Example with max 1000: 800 samples go in one call; 2500 samples loop as 1000, 1000
            // and then the remaining 500.
            if (xlsCurveData.size <= max) {
                val tagInfo = ArrayList<TagInfo>()
                for (i in xlsCurveData) {
                    tagInfo.add(TagInfo(username!!, i.timeStr, i.tepStr))
                }
                insertMultipleTagInfo(tagInfo)
            } else {
                while (xlsCurveData.size > 0) {
                    if (xlsCurveData.size > max) {
                        val tagInfo = ArrayList<TagInfo>()
                        for (i in 0 until max) {
                            val info: NFCCurveResponse = xlsCurveData[i]
                            tagInfo.add(TagInfo(username!!, info.timeStr, info.tepStr))
                        }
                        insertMultipleTagInfo(tagInfo)
                        // subList is a view over curveData, so the loop advances without copying;
                        // the last chunk resets to an empty list to end the loop.
                        xlsCurveData = xlsCurveData.subList(max, xlsCurveData.size)
                    } else {
                        val tagInfo = ArrayList<TagInfo>()
                        for (i in xlsCurveData) {
                            tagInfo.add(TagInfo(username!!, i.timeStr, i.tepStr))
                        }
                        xlsCurveData = ArrayList()
                        insertMultipleTagInfo(tagInfo)
                    }
                }
            }
        }
    }

    /**
     * Applies a successful read: stores rows, stops listening for tags, and fills the summary and
     * chart from the fields of data.
     */
    private fun showLayout(data: Array<String>) {
        // data[0] is the tag's measurement state; "0" hides both layouts and nothing else is
        // shown.
        if (data[0] != "0") {
            hideNFCLoadDialog()
            insertDbData()
            // Removing the "record" action stops further taps from starting new reads on this
            // screen.
            BroadcastManager.getInstance(this).destroy("record")
            nfcData = data
            topLayout.setVisibility(View.VISIBLE)
            bottomLayout.setVisibility(View.VISIBLE)
            // JavaScript and DOM storage are needed by the chart page loaded from assets; the
            // chart itself is drawn by webViewClient once loading ends.
            val webSettings: WebSettings = webView.getSettings()
            webSettings.setAllowFileAccess(true)
            webSettings.setAllowContentAccess(true)
            webSettings.setDomStorageEnabled(true)
            //是否使用支持JavaScript脚本
            webSettings.setJavaScriptEnabled(true)
            webSettings.setDatabaseEnabled(true)
            webView?.setWebViewClient(webViewClient)
            // Drawing cache is turned on before the page loads, ahead of getSnapshot drawing the
            // WebView into a bitmap.
            webView?.setDrawingCacheEnabled(true)
            webView?.setWebChromeClient(object : WebChromeClient() {})
            webView?.loadUrl("file:///android_asset/nfc.html")
            UIDTv.setText(uID.toUpperCase())
            val techList = getMTag()?.techList
            if (!techList.isNullOrEmpty()) {
                for (tech in techList) {
                    if (tech.contains("NfcA")) {
                        tagTypeTv.setText("Type-A  14443")
                        break
                    } else if (tech.contains("NfcV")) {
                        tagTypeTv.setText("Type-V  15693")
                        break
                    }
                }
            }
            // Maps the state code to a label and colour; codes other than 1 to 3 leave the text
            // unchanged.
            when (data[0]) {
                "0" -> {
                    measureStaus = 0
                    statusTv?.apply { text = getString(R.string.delaying) }
                }
                "1" -> {
                    measureStaus = 1
                    statusTv?.apply {
                        text = getString(R.string.measureing)
                        setTextColor(resources.getColor(R.color.colorPrimary))
                    }
                }
                "2" -> {
                    measureStaus = 2
                    statusTv?.apply {
                        text = getString(R.string.error_stop)
                        setTextColor(resources.getColor(R.color.Brown4))
                    }
                }
                "3" -> {
                    measureStaus = 3
                    statusTv?.apply {
                        text = getString(R.string.measurement_complete)
                        setTextColor(resources.getColor(R.color.Chartreuse4))
                    }
                }
            }
            // Layout of data as used here: [1] start seconds, [2] total count, [3] recorded count,
            // [4] delay minutes, [5] interval seconds, [6]/[7] min/max temperature, [8]/[9]
            // limits, [10]/[11] counters, samples from [12].
            intervalTv?.apply {text = String.format("%ss", data[5])}
            daleyTimeTv?.apply {text = String.format("%s"+resources.getString(R.string.mintuine), data[4])}
            startTimeTv?.apply {
                // Example: data[1] "1000" gives 1000000, which is what formatDateTime receives.
                val timeDate = data[1].toLong() * 1000
                text = String.format("%s", TimeUitls.formatDateTime(timeDate))
            }
            counterTv?.apply {text = String.format("%s / %s", data[3], data[2])}
            rangeTV?.apply {text = String.format(" [%s°C,%s°C]", data[8], data[9])}
            maxTep = data[9]
            minTep = data[8]
            // The measured extremes are shown with one decimal, e.g. "23.46" becomes "23.5°C"; a
            // non-numeric value throws here.
            maxTepTv?.apply {text = String.format("%s°C", String.format("%.1f", data[7].toFloat()))}
            minTepTv?.apply {text = String.format("%s°C", String.format("%.1f", data[6].toFloat()))}
            minTepCounterTv?.apply {text = String.format("%s", data[10])}//data[10]
            maxTepCounterTv?.apply {text = String.format("%s", data[11])}//data[11]
            interval = data[5]
            counts = data[2]
            lowerLimit = data[8]
            upperLimit = data[9]
        } else {
            hideNFCLoadDialog()
            topLayout.setVisibility(View.GONE)
            bottomLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Draws the whole WebView content into a bitmap and writes it as nfc_capture.jpg in the export
     * directory, returning whether writing succeeded.
     */
    private fun getSnapshot(): Boolean {
        val scale = webView.scale
        // Scales content height to pixels and rounds, e.g. contentHeight 800 at scale 1.5 gives
        // 1200.5, stored as 1200.
        val height = (webView.contentHeight * scale + 0.5).toInt()
        val bitmap = Bitmap.createBitmap(webView.width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        webView.draw(canvas)
        try {
            val path = exportAddress() + "/nfc_capture.jpg"
            val file = File(path)
            if (file.exists()) {
                // An existing capture is deleted first, so each export replaces the previous
                // image.
                file.delete()
            }
            val fs = FileOutputStream(path)
            // JPEG at quality 70; the bitmap is recycled only after a successful write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fs)
            fs.close()
            bitmap.recycle()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Builds the upload parameter map from the last read and sends it through the presenter; force
     * adds "force"="1" for the resend offered by OnTagDatacover.
     */
    private fun upLoadData(force: Boolean) {
        // Indexes curveData directly, so it needs at least one sample; onViewClicked checks
        // mTpList, which is filled in step with curveData.
        val start = curveData[0].timeStr
        val end = curveData[curveData.size - 1].timeStr
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        // The app label resource is resolved below and sent as "source".
        val labelRes: Int = packageInfo.applicationInfo.labelRes

        val mergeList: MutableList<String> = java.util.ArrayList()
        // Pairs each temperature with its date by index, so mTpList and mDateList must be the same
        // length.
        for (i in mTpList.indices) {
            val tep = mTpList[i]
            val date = mDateList[i]
            mergeList.add(DateUtils().timeStamp(TimeUitls.formatDateTime(date.time * 1000)) + "$" + tep)
        }
        // Pairs are first joined with "$" and then turned into commas, e.g. two samples give
        // "1300,21.5;1360,22.0".
        val string = mergeList.joinToString(separator = ";").replace("$", ",")
        LogUtil.e("温度数据:$string")
        val param: MutableMap<String, String> = HashMap()
        param["uid"] = uID
        param["epc"] = epc!!
        param["status"] = measureStaus.toString()
        param["startTimestamp"] = start.toString()
        param["endTimestamp"] = end.toString()
        // Delay is always sent as "0" even though the read carries a delay in data[4].
        param["delayMinutes"] = "0"
        param["interval"] = interval
        param["counts"] = counts
        param["recordedCounts"] = curveData.size.toString()
        param["lowerLimit"] = lowerLimit
        param["upperLimit"] = upperLimit
        param["source"] = resources.getString(labelRes)
        param["isUHF"] = "0"
        param["appVersion"] = packageInfo.versionName
        param["os"] = "Android"
        param["osVersion"] = android.os.Build.VERSION.RELEASE
        param["phoneModel"] = android.os.Build.MODEL
        param["temperatureData"] = string
        param["udid"] = DeviceIdUtil.getDeviceId(this)
        param["remark"] = ""
        if (force) {
            param["force"] = "1"
        }

        // Signs the request with the username, key and timestamp computed once in init; all three
        // must be non-null, which requires a logged-in user.
        mPresenter?.tagDataP(username!!, apiMd5Key!!, timestamp!!, param)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Continues the upload only when the tip screen started with code 57 returns result code
        // 56.
        if (requestCode == 57 && resultCode == 56) {
            upLoadData(false)
        }
    }

    /**
     * Export directory EldaTec/NFC inside the app's external files area; the !! assumes external
     * storage is available.
     */
    private fun exportAddress(): String {
        val dir = getExternalFilesDir(File.separator + "EldaTec" + File.separator + "NFC")
        return dir!!.absolutePath
    }

    /**
     * Receives read results from the worker thread and turns them into the activity's sample lists
     * before calling showLayout.
     */
    private class UiHandler(imFragment: TagNFCRecordActivity) : Handler() {

        /**
         * Holds the activity weakly so pending messages do not keep it alive; calls through it
         * become no-ops once it is collected.
         */
        private val mImFragmentWeakReference: WeakReference<TagNFCRecordActivity> = WeakReference(imFragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: TagNFCRecordActivity? = mImFragmentWeakReference.get()
            // Every reply with code 27 first empties all sample lists, so a failed read leaves
            // them empty and upload does nothing.
            if (msg.what == 27) {
                activity?.mTpList?.clear()
                activity?.mDateList?.clear()
                activity?.timeList?.clear()
                activity?.curveData?.clear()
                activity?.highchartList?.clear()
                if (msg.obj != null) {
                    // obj is expected to be a Bundle with "status" and the string array "data";
                    // any other type throws at this cast.
                    val bundle = msg.obj as Bundle
                    val status = bundle.getBoolean("status")
                    val data = bundle.getStringArray("data")
                    if (data == null) {
                        activity?.let {
                            val string = it.resources.getString(R.string.read_error_retory)
                            it.showToast(string)
                        }
                        return
                    }
                    if (status) {
                        // State "0" means the tag is still in its delay phase, so the user is told
                        // to wait and no lists are filled.
                        if (data[0] == "0") {
                            activity?.let {
                                val string = it.resources.getString(R.string.currently_temperature_measurement_delay_wait)
                                it.showToast(string)
                            }
                            activity?.hideNFCLoadDialog()
                            return
                        }
                        val interval = data[5].toInt()
                        val startTime = data[1].toLong()
                        // Delay arrives in minutes and is turned into seconds to offset every
                        // sample time.
                        val delay = data[4].toInt() * 60
                        // Everything after the first 12 fields is a sample; a 12-field reply
                        // yields no samples and ends in the wait toast below.
                        val length = data.size - 12
                        for (i in 0 until length) {
                            // Example: start 1000, interval 60, delay 2 minutes (120): sample 3
                            // gets 1000 + 180 + 120 = 1300.
                            activity!!.mDateList.add(Date(startTime + interval * i + delay))
                            val s = data[i + 12]
                            // Samples may look like "23.5:1"; only the part before the colon is
                            // kept as the temperature.
                            if (s.contains(":")) {
                                val split = s.split(":")
                                val tep = split[0].toFloat()
                                val find = split[1].toFloat()
                                activity.mTpList.add(tep)
                            } else {
                                activity.mTpList.add(data[i + 12].toFloat())
                            }
                        }
                        if (activity?.mTpList!!.size > 0) {
                            val mDateList: MutableList<Date> = activity.mDateList
                            val size = mDateList.size
                            for (j in 0 until size) {
                                val date = mDateList[j]
                                // Each seconds value is formatted and parsed back through
                                // DateUtils; curveData keeps that number and highchartList the
                                // same value times 1000 for the chart's datetime axis.
                                val time = TimeUitls.formatDateTime(date.time * 1000)
                                val long = DateUtils().timeStamp(time).toLong()
                                activity.highchartList.add(
                                    NFCCurveResponse(
                                        long * 1000, activity.mTpList[j]
                                    )
                                )
                                activity.curveData.add(NFCCurveResponse(long, activity.mTpList[j]))
                                activity.timeList.add(long.toFloat())
                            }
                            activity.hideNFCLoadDialog()
                            // Turns off broadcast sending once a read has produced samples, before
                            // the screen is filled.
                            activity.setSendBroadCast(false)
                            activity.showLayout(data)
                        } else {
                            activity.showToast(activity.resources.getString(R.string.currently_temperature_measurement_delay_wait))
                            activity.hideNFCLoadDialog()
                        }
                    } else {
                        activity?.let {
                            val string = it.resources.getString(R.string.read_error_retory)
                            it.showToast(string)
                        }
                        activity?.hideNFCLoadDialog()
                    }
                }
            }
        }
    }

    /**
     * Created during construction, on the main thread, so results posted here run on the UI
     * thread.
     */
    var mUiHandler: Handler = UiHandler(this)

    /**
     * When nfc.html finishes loading, injects a script that builds the temperature chart from
     * highchartList, maxTep and minTep, so those must be set before loadUrl.
     */
    var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // useUTC false makes Highcharts show the millisecond timestamps in local time; series
            // and y-axis settings are built from the current field values.
            val cmd = "'use strict';Highcharts.setOptions({\n" +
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
                    "                name: '"+resources.getString(R.string.temp)+"',\n" +
                    "                color: '#2196F3',\n" +
                    "                tooltip: {\n" +
                    "                  valueSuffix: ' ℃'\n" +
                    "                },\n" +
                    "                marker: {\n" +
                    "                  enabled: false\n" +
                    "                },\n" +
                    "                data:" +highchartList+",\n" +
                    "              }],\n" +
                    "              yAxis: generateYOptions()\n" +
                    "            })\n" +
                    "\n" +
                    "            function generateYOptions() {\n" +
                    "              let yInterval = 1\n" +
                    "              let maxT = "+maxTep+"\n" +
                    "              let minT = "+minTep+"\n" +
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
                    "                    text: '"+resources.getString(R.string.upper_temperature_limit)+": ' + maxT,\n" +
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
                    "                    text: '"+resources.getString(R.string.lower_temperature_limit)+": ' + minT,\n" +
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
                    "                  text: '"+resources.getString(R.string.temperature)+"'\n" +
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
            // The WebView is looked up again by id here; if it is missing, the script is never
            // run.
            findViewById<LollipopFixedWebView?>(R.id.webView)?.evaluateJavascript(cmd) { }
        }
    }
    /**
     * Request credentials are set in init, at construction, and stay the same for the life of the
     * screen.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs before onCreate: if the stored "login" flag is true, parses the saved user JSON and
     * derives the API key from username, token and a fresh timestamp.
     */
    init {
        val isLogin = MmkvKeyValueMgr["login", false]!!
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            val devInfoJson = Gson().fromJson(
                MmkvKeyValueMgr["user", ""],
                UserInfo::class.java
            )
            username = devInfoJson.username
            val apiToken: String = devInfoJson.token
            // The timestamp is taken again, and this second value is both stored and used to
            // derive apiMd5Key.
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, apiToken, timestamp!!)
        }
    }

    /**
     * Shows a non-cancelable dialog filling the successed_tip format with the success and error
     * counts from the server.
     */
    override fun OnTagDataSuccess(response: ApiResponse<UHFUploadSucceesResponse>) {
        val response = response.data as UHFUploadSucceesResponse
        val errorCount = response.errorCount
        val successCount = response.successCount
        val dialog = MaterialDialog(this)
        dialog.title(R.string.data_upload_succeeded)
        dialog.cancelable(false)
        val string = resources.getString(R.string.successed_tip)
        val message = String.format(string, successCount, errorCount)
        dialog.message(text = message)
        dialog.positiveButton(text = getString(R.string.confirm)) { }
        dialog.show()
    }

    /**
     * Shows the server's message and lets the user resend the same data with force, or cancel.
     */
    override fun OnTagDatacover(response: ApiResponse<UHFUploadSucceesResponse>) {
        val message1 = response.message
        val dialog = MaterialDialog(this)
        dialog.title(R.string.reminder)
        dialog.message(text = message1)
        dialog.cancelable(false)
        dialog.positiveButton(text = getString(R.string.submit_cover)) {
            upLoadData(true)
        }
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    override fun OnTagDataFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * The back key repeats the toolbar's close steps so the tag receiver stops acting before the
     * screen finishes.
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

    /**
     * Report callbacks from the contract have no effect on this screen.
     */
    override fun OnTagReportSuccess(response: ApiResponse<String>) {}

    override fun OnTagReportFaild(errorMsg: String) {}
}
