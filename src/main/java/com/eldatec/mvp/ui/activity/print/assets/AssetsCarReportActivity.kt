/*
 * Collects the settings for a vehicle task PDF report, checks them and passes them on to
 * AssetsCarPDFExportActivity. The init block builds the API credentials from stored login data.
 * initData then reads the launching extras, fills the form and strips the seconds from the two
 * time stamps. It also asks the presenter for a file-name prefix, which comes back through
 * OnPdfFilePrefixSuccess or OnPdfFilePrefixFaild. onViewClicked either opens a time picker or
 * validates the form and starts the export, re-appending the stored seconds to the chosen times.
 */
package com.eldatec.mvp.ui.activity.print.assets

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.print.assets.DaggerAssetsCarReportComponent
import com.eldatec.di.module.print.assets.AssetsCarReportModule
import com.eldatec.mvp.contract.print.assets.AssetsCarReportContract
import com.eldatec.mvp.model.entity.PdfFilePrefixResponse
import com.eldatec.mvp.presenter.print.assets.AssetsCarReportPresenter
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarPDFExportActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_assets_car_report.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Presenter-backed view: mPresenter is injected in setupActivityComponent, and the presenter calls
 * back into the two OnPdfFilePrefix methods.
 */
class AssetsCarReportActivity : BaseActivity<AssetsCarReportPresenter>(), AssetsCarReportContract.View {
    var title: String? = null
    var serial: String? = null
    var minTriggerT: String? = null
    var maxTriggerT: String? = null
    var startStamp: String? = null
    var endStamp: String? = null
    var interval: String? = null
    /**
     * Read from the extras and forwarded unchanged to the export screen; nothing here reads it
     * otherwise.
     */
    private var has = false
    private var transportName: String? = null
    private var shipper: String? = null
    private var consignee: String? = null
    /**
     * Holds whatever follows the first 16 characters of startStamp. It is appended back to the
     * picked minute-precision text when validating and converting.
     */
    var startSecond: String = ""
    var endSecond: String = ""
    /**
     * Starts as the localized report name from resources, so both callbacks have a fallback if the
     * server sends no prefix.
     */
    var pdfFilePrefix: String = ""

    /**
     * These three stay null unless the stored "login" flag is true. initData dereferences them
     * with !!, so it expects a logged-in user.
     */
    var timestamp: String? = null;
    var username: String? = null;
    var apiMd5Key: String? = null;

    /**
     * Runs at construction, before onCreate. The stored "user" JSON is decoded into UserInfo, and
     * its token is passed as the password argument of apiMd5Key.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            var password = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The key is derived from username, token and the timestamp assigned just above. The
            // same timestamp is sent with the request in initData, so the two must stay paired.
            apiMd5Key = Md5Utils().apiMd5Key(this.username!!, password, timestamp!!)
        }
    }
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsCarReportComponent
            .builder()
            .appComponent(appComponent)
            .assetsCarReportModule(AssetsCarReportModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_car_report
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Set before the request is made, so OnPdfFilePrefixFaild and the has == false branch can
        // show it.
        pdfFilePrefix = resources.getString(R.string.car_task_report)
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.car_task_report_settings)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Each string extra that is absent stays null; has defaults to false.
        var bundle: Bundle? = intent.extras
        if (bundle != null) {
            title = bundle.getString("title")
            serial = bundle.getString("serial")
            minTriggerT = bundle.getString("minTriggerT")
            maxTriggerT = bundle.getString("maxTriggerT")
            startStamp = bundle.getString("startStamp")
            endStamp = bundle.getString("endStamp")
            interval = bundle.getString("interval")
            has = bundle.getBoolean("has", false)
            transportName = bundle.getString("transportName")
            shipper = bundle.getString("shipper")
            consignee = bundle.getString("consignee")
        }
        headTv.text = title
        spoMinTemperature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Keeps the field a plain decimal with at most one fractional digit. Setting text here
            // fires this watcher again with the corrected text. Traces: "12.34" becomes "12.3";
            // "." becomes "0."; "05" becomes "0". Each result passes all three checks unchanged on
            // the next call, so the re-entry ends.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var temp: CharSequence = s
                // 小数点后最多保留一位
                if (temp.toString().contains(".")) {
                    // Counts the characters after the dot. In "12.34" the dot is at index 2, and 5
                    // - 1 - 2 = 2 > 1, so the text is cut to index 2 + 2 = 4, giving "12.3".
                    if (temp.length - 1 - temp.toString().indexOf(".") > 1) {
                        temp = temp.toString().subSequence(0, temp.toString().indexOf(".") + 2)
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(temp);
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(temp.length);
                    }
                }
                // substring(0) returns the whole trimmed string; str only serves to detect a lone
                // dot.
                var str = temp.toString().trim { it <= ' ' }.substring(0)
                if (str == ".") {
                    temp = "0${temp}"
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(temp);
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(2);
                }

                // A leading zero followed by anything but a dot is collapsed to the single "0",
                // and the cursor is placed after it.
                if (temp.toString().startsWith("0")
                    && temp.toString().trim { it <= ' ' }
                        .length > 1
                ) {
                    if (temp.toString().substring(1, 2) != ".") {
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(temp.subSequence(0, 1));
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(1);
                        return;
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Set after the watcher is attached, so the initial value also passes through the same
        // digit rules.
        spoMinTemperature.setText(minTriggerT.toString())


        // Same one-decimal and leading-zero rules as the minimum field, applied to the maximum
        // field's own view.
        spoMaxTemperature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var temp: CharSequence = s
                // 小数点后最多保留一位
                if (temp.toString().contains(".")) {
                    if (temp.length - 1 - temp.toString().indexOf(".") > 1) {
                        temp = temp.toString().subSequence(0, temp.toString().indexOf(".") + 2)
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(temp);
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(temp.length);
                    }
                }
                var str = temp.toString().trim { it <= ' ' }.substring(0)
                if (str == ".") {
                    temp = "0${temp}"
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(temp);
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(2);
                }

                if (temp.toString().startsWith("0")
                    && temp.toString().trim { it <= ' ' }
                        .length > 1
                ) {
                    if (temp.toString().substring(1, 2) != ".") {
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(temp.subSequence(0, 1));
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(1);
                        return;
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        spoMaxTemperature.setText(maxTriggerT.toString())
        frequency.setText(interval.toString())

        // The first 16 characters match the "yyyy-MM-dd HH:mm" part of a "yyyy-MM-dd HH:mm:ss"
        // stamp, and ":ss" goes into startSecond. Both stamps must be at least 16 characters long.
        startTimeTv.text = startStamp!!.substring(0, 16)
        startSecond = startStamp!!.substring(16, startStamp!!.length)
        endTimeTv.text = endStamp!!.substring(0, 16)
        endSecond = endStamp!!.substring(16, endStamp!!.length)

        // The response arrives asynchronously through the two callbacks below, which fill
        // fileNamePrefixEt.
        mPresenter?.pdfFilePrefixP(
            username!!, apiMd5Key!!, timestamp!!,
            AppSetting.appVehicleReportFilenamePrefix
        )
    }

    /**
     * The server value replaces the resource default only when response.has is true. A null
     * response leaves the field as it is.
     */
    override fun OnPdfFilePrefixSuccess(response: PdfFilePrefixResponse?) {
        if (response != null) {
            if (response.has) {
                pdfFilePrefix = response.value
                findViewById<LastInputEditText>(R.id.fileNamePrefixEt).setText(pdfFilePrefix)
            } else {
                findViewById<LastInputEditText>(R.id.fileNamePrefixEt).setText(pdfFilePrefix)
            }
        }
    }

    /**
     * On failure the field shows the resource default set in initData.
     */
    override fun OnPdfFilePrefixFaild(errorMsg: String) {
        findViewById<LastInputEditText>(R.id.fileNamePrefixEt).setText(pdfFilePrefix)
    }

    /**
     * Bound through ButterKnife to the two time labels and the report button.
     */
    @OnClick(R.id.startTimeTv, R.id.endTimeTv, R.id.reportTv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startTimeTv -> {
                // Receives the current label text and the label itself.
                BottomTimeDialog.showBottomTime(
                    this,
                    startTimeTv.text.toString(),
                    startTimeTv
                )
            }
            R.id.endTimeTv -> {
                BottomTimeDialog.showBottomTime(
                    this,
                    endTimeTv.text.toString(),
                    endTimeTv
                )
            }
            R.id.reportTv -> {
                // Validates the order of the two times with seconds included, parsed with the
                // given pattern. If the check fails, a toast is shown and nothing is launched.
                val f = DateUtils().isDateOneBigger(
                    endTimeTv.text.toString() + endSecond,
                    startTimeTv.text.toString() + startSecond,
                    "yyyy-MM-dd HH:mm:ss"
                )
                if (!f) {
                    showToast(
                        resources.getString(R.string.start_time_canno_greater_than_end_time))
                    return
                }
                // This span check uses whole minutes, from start at :00 to end at :59, rather than
                // the stored seconds. Its error message refers to a thirty-day limit.
                if (!DateUtils().timeInterval(
                        "${endTimeTv.text.toString()}:59",
                        "${startTimeTv.text.toString()}:00"
                    )
                ) {
                    showToast(getString(R.string.time_over_thirty_day))
                    return
                }
                val spoMinT = findViewById<LastInputEditText>(R.id.spoMinTemperature).text.toString()
                val spoMaxT = findViewById<LastInputEditText>(R.id.spoMaxTemperature).text.toString()
                // The temperature order is only checked when both fields are filled; if either is
                // empty the check is skipped. Equal values pass, but min 5.0 with max 4.9 is
                // rejected.
                if (spoMinT != "" && spoMaxT != ""){
                    val value = BigDecimal(spoMaxT.toDouble())
                    val minValue = BigDecimal(spoMinT.toDouble())
                    if(value.compareTo(minValue) < 0) {
                        showToast(
                            getResources().getString(R.string.lowest_temperature_cannot_greater_than_highest_temperature))
                        return
                    }
                }

                // This local string shadows the frequency view within this branch.
                val frequency = findViewById<LastInputEditText>(R.id.frequency).text.toString()
                if (TextUtils.isEmpty(frequency)) {
                    showToast(getString(R.string.frequency_cannot_empty))
                    return
                }
                val fileNamePrefix = findViewById<LastInputEditText>(R.id.fileNamePrefixEt).text.toString()
                if (TextUtils.isEmpty(fileNamePrefix)) {
                    showToast(getString(R.string.task_report_file_name_prefix_cannot_empty))
                    return
                }

                // The full "yyyy-MM-dd HH:mm" text plus its stored seconds suffix is converted
                // back into the stamp values passed to the export screen.
                val startStamp = DateUtils().timeStamp(
                    startTimeTv.text.toString() + startSecond
                )
                val endStamp = DateUtils().timeStamp(
                    endTimeTv.text.toString() + endSecond
                )
                // The temperatures go on as raw strings and may be empty. serial, title, has and
                // the transport, shipper and consignee values are forwarded exactly as they
                // arrived in the extras.
                AnkoInternals.internalStartActivity(this, AssetsCarPDFExportActivity::class.java, arrayOf(
                    "serial" to serial,
                    "title" to title,
                    "startStamp" to startStamp,
                    "endStamp" to endStamp,
                    "frequency" to frequency,
                    "minTriggerT" to spoMinT,
                    "maxTriggerT" to spoMaxT,
                    "pdfFilePrefix" to fileNamePrefix,
                    "has" to has,
                    "transportName" to transportName,
                    "shipper" to shipper,
                    "consignee" to consignee))
            }
        }
    }


}
