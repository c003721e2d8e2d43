/*
 * Lets the user choose a start and end time and optional lower and upper temperature limits,
 * checks them, and starts AssetsMeasurementResultsActivity with them. initData reads the device
 * fields from the intent and fills both time views with defaults. Each time row opens a bottom
 * picker for its own view, and the query button runs query, which validates and forwards
 * everything. The device id, company code, MAC and connection entity are only carried from the
 * incoming intent to the outgoing one.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

import org.jetbrains.anko.startActivity

/**
 * 测量结果查询: picks the time range (and optional temperature limits) of the records to read from
 * the logger, then opens AssetsMeasurementResultsActivity, which sends the range read "11". Same
 * shape as AssetsDataReportQueryActivity; the device id comes from the previous screen.
 */
class AssetsMeasurementTimeActivity : BaseActivity<IPresenter>() {
    /**
     * Suffix added to both picker texts before they are compared and before they are passed on.
     */
    private val second = ":00"
    /**
     * Filled from the incoming extras in initData and passed on unchanged by query. They stay null
     * when the intent has no extras.
     */
    private var deviceId: String? = null
    private var companyCode: String? = null
    private var deviceMac: String? = null
    private var blueConnectEntity: C100BScanConnectEntity? = null

    /**
     * Resolved on first access, so the layout must already be set by then. The !! throws if the
     * view is missing.
     */
    private val startTime by lazy { findViewById<TextView>(R.id.startTime)!! }
    private val endTime by lazy { findViewById<TextView>(R.id.endTime)!! }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_measurement_time

    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.let {
            deviceId = it.getString("deviceId")
            companyCode = it.getString("companyCode")
            deviceMac = it.getString("deviceMac")
            // The cast to a nullable type lets a missing entry pass as null. An entry of another
            // type throws ClassCastException.
            blueConnectEntity = it.getSerializable("dataEntity") as C100BScanConnectEntity?
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle)!!.text = "测量结果"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // Same default range as the report query: from getHourseRoll(1) up to now.
        startTime.text = DateUtils().getHourseRoll(1)
        endTime.text = DateUtils().getNowTimeHour()
    }

    /**
     * A time row opens the bottom picker with the row's current text and the TextView it belongs
     * to.
     */
    @OnClick(R.id.startContain, R.id.endContain, R.id.queryBt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startContain -> BottomTimeDialog.showBottomTime(this, startTime.text.toString(), startTime)
            R.id.endContain -> BottomTimeDialog.showBottomTime(this, endTime.text.toString(), endTime)
            R.id.queryBt -> query()
        }
    }

    private fun query() {
        // The pickers show no seconds; ":00" gives the "yyyy-MM-dd HH:mm:ss" the results screen splits.
        val start = startTime.text.toString() + second
        val end = endTime.text.toString() + second
        // Both ends are compared in the full seconds format. When isDateOneBigger(end, start, ...)
        // returns false, only a toast is shown and no screen is opened.
        if (!DateUtils().isDateOneBigger(end, start, "yyyy-MM-dd HH:mm:ss")) {
            showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))
            return
        }
        // Limits are optional ("" = none); rows outside them are marked in the results list.
        val lower = findViewById<EditText>(R.id.lowerLimitEt)!!.text.toString().trim()
        val upper = findViewById<EditText>(R.id.upperLimitEt)!!.text.toString().trim()
        // toFloatOrNull gives null both for an empty field and for unreadable text. The next check
        // tells these apart: empty means no limit, while text such as "abc" is rejected.
        val lowerValue = lower.toFloatOrNull()
        val upperValue = upper.toFloatOrNull()
        if ((lower.isNotEmpty() && lowerValue == null) || (upper.isNotEmpty() && upperValue == null)) {
            showToast("请输入正确的温度")
            return
        }
        // Checked only when both limits are set. Lower 5 with upper 3 is rejected, and so are
        // equal limits such as 5 and 5. A single limit always passes.
        if (lowerValue != null && upperValue != null && lowerValue >= upperValue) {
            showToast("温度下限应小于温度上限")
            return
        }
        // The limits go on as the trimmed strings, not the parsed floats, so an unset limit
        // arrives as an empty string.
        startActivity<AssetsMeasurementResultsActivity>(
            "deviceId" to deviceId,
            "startTime" to start,
            "endTime" to end,
            "upperLimit" to upper,
            "lowerLimit" to lower,
            "companyCode" to companyCode,
            "deviceMac" to deviceMac,
            "dataEntity" to blueConnectEntity
        )
    }
}
