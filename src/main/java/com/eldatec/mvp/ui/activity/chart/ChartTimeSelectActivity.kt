/*
 * A screen for choosing a custom start and end time for a chart. It takes a "time" string from the
 * intent extras and shows two values derived from it: the end is its first 16 characters, and the
 * start comes from DateUtils.hourseRollTime(time, 1), cut to the same length. The rest of the
 * string is kept in `second` and added back whenever the two times are compared or sent. Tapping a
 * field opens BottomTimeDialog to edit it. Confirming checks the times before posting
 * ChartSelectTimeEvent and closing, while the toolbar arrow or Back posts ChartSelectCancleEvent
 * instead.
 */
package com.eldatec.mvp.ui.activity.chart

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.ChartSelectCancleEvent
import com.eldatec.app.event.ChartSelectTimeEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

class ChartTimeSelectActivity : BaseActivity<IPresenter>() {
    /**
     * Raw time from the "time" extra; it stays null if the intent has no extras.
     */
    var time: String? = null
    /**
     * Holds everything from index 16 to the end of `time`, e.g. a 19-character time gives its last
     * 3 characters; it is reused on confirm so event strings keep the original tail.
     */
    var second: String? = null
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_chart_time_select
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbarSupport = findViewById<Toolbar>(R.id.toolbar);
        toolbarSupport.title = ""
        val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
        toolbarTitle.text = toolbarSupport.context.getString(R.string.custom_time);
        setSupportActionBar(toolbarSupport)
        toolbarSupport.setNavigationIcon(R.drawable.ic_left)
        toolbarSupport.setNavigationOnClickListener {
            //返回
            ChartSelectCancleEvent().post()
            finish()
        }
        val bundle = intent.extras
        if (bundle != null) {
            time = bundle.getString("time")
        }
        // Must run before any click handler, because the confirm branch dereferences `second` with
        // !!.
        second = time!!.substring(16, time!!.length)
        val startTime = findViewById<TextView>(R.id.startTime)
        val dateUtils = DateUtils()
        // The start time field is filled from DateUtils.hourseRollTime rather than from `time`
        // itself, trimmed to 16 characters to match the end field.
        val startTimeVal = dateUtils.hourseRollTime(time!!, 1).substring(0, 16)
        startTime.text = startTimeVal

        val endTime = findViewById<TextView>(R.id.endTime)
        val endTimeVal = time!!.substring(0, 16)
        endTime.text = endTimeVal

    }

    @OnClick(R.id.startContain, R.id.endContain, R.id.bottomTvSure)
    fun onViewClicked(view: View) {
        when (view.id) {
            // The dialog gets the current start text, the start TextView to write into, and the
            // end text.
            R.id.startContain -> {
                //开始时间
                BottomTimeDialog.showBottomTime(
                    this,
                    findViewById<TextView>(R.id.startTime).text.toString(),
                    findViewById(R.id.startTime), findViewById<TextView>(
                        R.id.endTime
                    ).text.toString()
                )
            }
            R.id.endContain -> {
                BottomTimeDialog.showBottomTime(
                    this,
                    findViewById<TextView>(R.id.endTime).text.toString(),
                    findViewById(R.id.endTime), findViewById<TextView>(
                        R.id.endTime
                    ).text.toString()
                )
            }
            R.id.bottomTvSure -> {
                //校验时间范围后发送选择事件
                val dateUtils = DateUtils()
                // Both texts get the same `second` suffix so they match the format passed here; if
                // the end is not judged bigger than the start, a toast is shown and nothing is
                // posted.
                if (!dateUtils.isDateOneBigger(
                        findViewById<TextView>(R.id.endTime).text
                                .toString() + second!!, findViewById<TextView>(R.id.startTime).text
                            .toString() + second!!,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                ) {
                    val start =
                        resources.getString(R.string.start_time_canno_greater_than_end_time)
                    showToast(
                        start
                    )
                    return
                }
                val dateC = DateUtils()
                // This check uses the fixed suffixes ":59" and ":00" instead of `second`; a false
                // result shows the time_over_thirty_day toast and the screen stays open.
                var issbiger: Boolean = dateC.timeInterval(
                   findViewById<TextView>(R.id.endTime).text.toString() + ":59",
                    findViewById<TextView>(R.id.startTime).text.toString() + ":00",
                )

                if (!issbiger)
                    showToast(getString(R.string.time_over_thirty_day))
                else {
                    // Only reached after both checks pass; posts the start and end texts with
                    // `second` added back, then closes the screen.
                    var chartSelectTimeEvent = ChartSelectTimeEvent(
                        findViewById<TextView>(R.id.startTime).text
                                .toString() + second!!,
                        findViewById<TextView>(R.id.endTime).text
                                .toString() + second!!
                    )

                    chartSelectTimeEvent.post()
                    finish()
                }
            }
        }
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Only the first, non-repeated Back press posts the cancel event and finishes;
                // repeats and other keys go to the superclass.
                if (event != null && event.repeatCount == 0) {
                    ChartSelectCancleEvent().post()
                    finish()
                    return true
                }

            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
