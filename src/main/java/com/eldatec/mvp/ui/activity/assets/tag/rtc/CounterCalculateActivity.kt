/*
 * Lets the user choose a start time, an end time and a measurement interval, then returns the
 * interval and a computed counter to the caller. The interval arrives through the launching intent
 * and is shown in the edit field. The start time defaults to the current hour and the end time to
 * one step later. All three clickable views share one handler, which reads the current text of the
 * fields on every click. The counter is the timestamp difference divided by the interval, rounded
 * up.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.content.Intent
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
import com.eldatec.utils.LastInputEditText

import kotlin.math.ceil

class CounterCalculateActivity : BaseActivity<IPresenter>() {

    /**
     * Filled from the "interval" extra in initData; onViewClicked declares its own local of the
     * same name and does not use this field.
     */
    var interval = 0

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).run {
            title = ""
            this@CounterCalculateActivity.findViewById<TextView>(R.id.toolbarTitle).text =
                context.getString(R.string.temperature_measurement_frequency_budget)
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener {
                finish()
            }
        }

        // Bundle.getInt returns 0 for a missing key, and null extras leave the field at 0, so the
        // edit field may show "0".
        intent.extras?.run {
            interval = getInt("interval")
        }
        findViewById<LastInputEditText>(R.id.intervalEt).setText("$interval")

        var startTime = DateUtils().getNowTimeHour()
        findViewById<TextView>(R.id.startTimeTv).text = startTime.toString()
        // ":00" is appended so the hour text can be parsed with the "yyyy-MM-dd HH:mm" pattern;
        // the 1 is passed to hourseAddRollTime as the amount to add.
        var endTime = DateUtils().hourseAddRollTime("$startTime:00", 1, "yyyy-MM-dd HH:mm")
        findViewById<TextView>(R.id.endTimeTv).text = endTime.toString()
    }

    @OnClick(R.id.startTimeTv, R.id.endTimeTv, R.id.calculateBt)
    fun onViewClicked(view: View) {
        // Passed as the last argument to each time dialog below.
        var nowTime = DateUtils().getNowTimeHour()
        // an empty or non-numeric interval falls into the range warning below
        var interval = findViewById<LastInputEditText>(R.id.intervalEt).text.toString().toIntOrNull() ?: 0
        var startTime = findViewById<TextView>(R.id.startTimeTv).text.toString()
        var endTime = findViewById<TextView>(R.id.endTimeTv).text.toString()
        when (view.id) {
            R.id.startTimeTv -> {
                var time = findViewById<TextView>(R.id.startTimeTv).text.toString()
                // The dialog receives the TextView itself along with its current text.
                BottomTimeDialog.showBottomTime(
                    this, time,
                    findViewById<TextView>(R.id.startTimeTv), "", nowTime
                )
            }
            R.id.endTimeTv -> {
                var time = findViewById<TextView>(R.id.endTimeTv).text.toString()
                BottomTimeDialog.showBottomTime(
                    this, time,
                    findViewById<TextView>(R.id.endTimeTv), "", nowTime
                )
            }
            R.id.calculateBt -> {
                // Checked before the interval, so a bad time pair is reported even when the
                // interval is also out of range.
                if (!DateUtils().isDateOneBigger(endTime,startTime, "yyyy-MM-dd HH:mm")){
                    var warning = getString(R.string.estimated_start_time_greater_than_estimated_end_time)
                    showToast(warning)
                    return
                }
                // Inclusive range 5..3600: 4 and 3601 are rejected, and an empty field, read as 0,
                // is rejected too.
                if (interval < 5 || interval > 3600) {
                    var warning = getString(R.string.effective_range_temperature_measurement_interval)
                    showToast(warning)
                    return
                }
                var endlong = DateUtils().timeStamp("$endTime:00")
                var startLong = DateUtils().timeStamp("$startTime:00")
                // Rounds up, so a partial interval still counts, e.g. a difference of 3601 with
                // interval 60 gives ceil(60.02) = 61, while 3600 gives exactly 60.
                var longInterval = ceil(
                    (endlong.toLong() - startLong.toLong()).toDouble() / interval
                )
                var counter = longInterval.toInt()
                val intent = Intent()
                intent.putExtra("interval", interval)
                intent.putExtra("counter", counter)
                // The fixed result code 54, not RESULT_OK, is what the caller must check before
                // reading the "interval" and "counter" extras.
                setResult(54, intent)
                finish()
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_counter_calculate

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
