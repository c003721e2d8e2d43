/*
 * Lets the user choose a start and end time for one tag and then opens UHFCurveResultActivity with
 * that tag's ID and both times as timestamps. On startup the end field shows DateUtils' current
 * hour and the start field shows the value of getHourseRoll(1). The epc extra is shown in upper
 * case, and uID is set to the characters after the first 12. The read button pads both times with
 * ":00" and opens the result screen only if the end time is later than the start time. Otherwise
 * it shows a toast.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.curve

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

import org.jetbrains.anko.startActivity

class UHFCurveQueryActivity : BaseActivity<IPresenter>() {
    /**
     * Added to each displayed time before it is parsed with "yyyy-MM-dd HH:mm:ss", so the field
     * text is expected to end at the minutes.
     */
    var second: String=":00"
    var epc: String?=null
    /**
     * Stays empty unless epc is longer than 12 characters, and is then passed on as an empty
     * string.
     */
    var uID: String=""
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_curve_query
    }

    override fun initData(savedInstanceState: Bundle?) {
        //init Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.resources.getString(R.string.curve_query)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val endTime = DateUtils().nowTimeHour
        val timeSharp = DateUtils().getHourseRoll(1)
        findViewById<TextView>(R.id.startTime).text=timeSharp
        findViewById<TextView>(R.id.endTime).text=endTime
        val extras = intent.extras
        if (extras != null) {
            epc = extras.getString("epc")
        }
       // epc?.isNullOrEmpty() is non-null whenever epc is non-null, so the test means epc is set
       // and longer than 12. Example: a 24-character epc gives a uID of its last 12 characters.
       if(epc?.isNullOrEmpty()!=null&&epc!!.length>12){
           findViewById<TextView>(R.id.epcTv).text=epc!!.toUpperCase()
           uID=epc!!.substring(12,epc!!.length)
       }
    }

    /**
     * 监听
     */
    @OnClick(R.id.startContain, R.id.readBt, R.id.endContain)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startContain -> {
                val startTimeStr = findViewById<TextView>(R.id.startTime).text.toString()
                // The dialog gets the current start text and the startTime view it belongs to.
                BottomTimeDialog.showBottomTime(
                    this@UHFCurveQueryActivity,
                    startTimeStr,
                    findViewById(R.id.startTime)
                )
            }
            R.id.readBt -> {
                // The end time is the first argument and the start time is the second, both padded
                // with seconds.
                val isDateOneBigger =
                    DateUtils().isDateOneBigger(
                        findViewById<TextView>(R.id.endTime).text.toString() + second,
                        findViewById<TextView>(R.id.startTime).text.toString() + second,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                if (isDateOneBigger) {
                    // The timestamps come from the same padded strings that were used in the
                    // comparison.
                    startActivity<UHFCurveResultActivity>(
                        "uID" to uID,
                        "startTime" to DateUtils().timeStamp(findViewById<TextView>(R.id.startTime).text.toString() + second),
                        "endTime" to DateUtils().timeStamp(findViewById<TextView>(R.id.endTime).text.toString() + second)
                    )
                } else {
                    showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))
                }
            }
            R.id.endContain -> {
                val endTimeStr = findViewById<TextView>(R.id.endTime).text.toString()
                BottomTimeDialog.showBottomTime(
                    this@UHFCurveQueryActivity,
                    endTimeStr,
                    findViewById(R.id.endTime)
                )
            }
        }
    }
}
