/*
 * Lets the user pick a time range for a UHF tag and opens TagQueryResultActivity for that range.
 * initData sets the start to one hour back and the end to now using DateUtils, and derives uID
 * from the "epc" extra. Tapping either time row opens BottomTimeDialog, which edits that TextView.
 * readBt adds seconds, checks the order of the two times, and passes uID and both timestamps on.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.report

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.tag.report.TagQueryResultActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

import kotlinx.android.synthetic.main.activity_uhf_report_query.*

import org.jetbrains.anko.startActivity

class UHFReportQueryActivity : BaseActivity<IPresenter>() {


    var epc: String? = null

    /**
     * Added to the shown times, which lack seconds; for example 10:30 becomes 10:30:00 to fit the
     * pattern yyyy-MM-dd HH:mm:ss.
     */
    var second: String = ":00"

    /**
     * The epc with its first 12 characters removed; it is sent as the "uID" extra.
     */
    var uID: String = ""

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = this.toolbar
        toolbar.title = ""
        val toolbarTitle: TextView = this.toolbarTitle
        toolbarTitle.text = toolbar.resources.getString(R.string.data_report)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val now: String = DateUtils().getNowTimeHour()
        val before: String = DateUtils().getHourseRoll(1)
        startTime.text = before
        endTime.text = now

        val extras = intent.extras
        // 获取intent里面的bundle对象
        if (extras != null) {
            // 获取Bundle中的数据，注意类型和key
            epc = extras.getString("epc")
        }
        // An epc of 12 characters or fewer leaves epcTv untouched and uID empty.
        if (epc != null){
            if (epc!!.length > 12){
                epcTv.text = epc!!.toUpperCase()
                uID = epc!!.substring(12, epc!!.length)
            }
        }

    }

    @OnClick(R.id.startContain, R.id.readBt, R.id.endContain)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startContain -> {
                BottomTimeDialog.showBottomTime(this, startTime.text.toString(), startTime)
            }
            R.id.endContain -> {
                BottomTimeDialog.showBottomTime(this, endTime.text.toString(), endTime)
            }
            R.id.readBt -> {
                val  nowStartTime = (startTime.text.toString()+second)
                val nowEndTime = (endTime.text.toString()+second)

                // The query starts only when the end time is later than the start; otherwise a
                // toast reports the error.
                if (DateUtils().isDateOneBigger(nowEndTime,nowStartTime,"yyyy-MM-dd HH:mm:ss")){
                    // Both times are turned into timestamps with DateUtils().timeStamp before they
                    // are sent as extras.
                    startActivity<TagQueryResultActivity>("uID" to uID, "startTime" to DateUtils().timeStamp(startTime.text.toString()+second), "endTime" to DateUtils().timeStamp(nowEndTime))
                } else {
                    showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))
                }
            }

            else -> {
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_report_query
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
