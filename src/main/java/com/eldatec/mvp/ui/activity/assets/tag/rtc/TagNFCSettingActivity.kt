/*
 * Edits the tag measurement settings: start delay, interval, number of readings, upper and lower
 * temperature limits, and measuring mode, all kept as SpUtils integer values. initData fills the
 * fields from the stored values. The mode row and the counter-calculation button open child
 * screens whose answers come back through onActivityResult. The save button validates every field
 * before writing all values together and setting the "localSet" flag. tagPosition carries the mode
 * between these steps: 2 is standard and 3 is compression.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.TagModeChooseResponse
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.utils.SpUtils
import kotlin.text.Regex
import kotlinx.android.synthetic.main.activity_tag_nfc_setting.*
import org.jetbrains.anko.startActivityForResult

class TagNFCSettingActivity : BaseActivity<IPresenter>() {

    /**
     * Mode value that is saved as measureMode; it is replaced by the stored value in initData and
     * by the chooser's result.
     */
    var tagPosition = 2

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val titleTv = findViewById<TextView>(R.id.toolbarTitle)
        titleTv.text = toolbar.resources.getString(R.string.nfc_page)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // A field holding only "0" is cleared
        intervalEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var temp=intervalEt.text.toString()
                // matches needs the whole text to fit the pattern, so "05" or "10" stay and only
                // exactly "0" is removed. Clearing the text re-enters this watcher with an empty
                // string, which does not match, so the recursion stops there.
                if (temp.matches(Regex("^0"))){
                    intervalEt.setText("")
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        counterEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var temp=counterEt.text.toString()
                if (temp.matches(Regex("^0"))){
                    counterEt.setText("")
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        upperEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var temp=upperEt.text.toString()
                if (temp.matches(Regex("^0"))){
                    upperEt.setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }

        })


        lowwerEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var temp=lowwerEt.text.toString()
                if (temp.matches(Regex("^0"))){
                    lowwerEt.setText("")
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }
        })


        // Stored values other than the mode default to 0 when never saved. Filling a field with "0" clears it through
        // the watchers above, so unset fields appear empty.
        val delayTime = SpUtils.getIntValue(MyConstant.delayTime, 0)
        val intervalTime = SpUtils.getIntValue(MyConstant.intervalTime, 0)
        val tpCount = SpUtils.getIntValue(MyConstant.tpCount, 0)

        val tpMax = SpUtils.getIntValue(MyConstant.tpMax, 0)
        val tpMin = SpUtils.getIntValue(MyConstant.tpMin, 0)
        // The mode defaults to 2 (standard) when it has never been saved.
        tagPosition = SpUtils.getIntValue(MyConstant.measureMode, 2)
        // delayEt has no watcher, so a stored delay of 0 is shown as "0" rather than cleared.
        delayEt.setText(delayTime.toString())
        intervalEt.setText(intervalTime.toString())
        counterEt.setText(tpCount.toString())
        upperEt.setText(tpMax.toString())
        lowwerEt.setText(tpMin.toString())


        // Any other stored mode leaves the label as laid out and tagPosition unchanged.
        when (tagPosition) {
            2 -> {
                tagMeasureModeTv.text = getString(R.string.standard_mode_default)
            }
            3-> {
                tagMeasureModeTv.text = getString(R.string.compression_mode)
            }
            // mode 6 is shown as standard mode and switched to 2
            6->{
                tagMeasureModeTv.text = getString(R.string.standard_mode_default)
                tagPosition = 2
            }
        }
    }

    /**
     * All three buttons read the five fields first, so the interval typed so far can be passed to
     * the counter calculator.
     */
    @OnClick(R.id.counterCalculate, R.id.saveBt, R.id.tagMeasureMode)
    fun onViewClicked(view: View) {

        val temperatureDelay = delayEt.text.toString()
        val interval = intervalEt.text.toString()
        val counter = counterEt.text.toString()
        val upper = upperEt.text.toString()
        val lowwer = lowwerEt.text.toString()
        when (view.id) {

            R.id.counterCalculate -> {

                // Uses request code 53; an empty or non-numeric interval is sent as 0. The reply
                // is handled in onActivityResult with result code 54.
                startActivityForResult<CounterCalculateActivity>(
                    53,
                    "interval" to (interval.toIntOrNull() ?: 0)
                )
            }
            R.id.tagMeasureMode -> {
                // Uses request code 49 and passes the current mode so the chooser can preselect
                // it; the chooser answers with result code 50.
                startActivityForResult<TagModeChooseActivity>(49, "tagPosition" to tagPosition)
            }
            R.id.saveBt -> {

                // Checks run in a fixed order and stop at the first failure, so only one message
                // is shown and nothing is saved until all checks pass.
                if (TextUtils.isEmpty(temperatureDelay)) {
                    showToast(getString(R.string.please_enter_temperature_measurement_delay))
                    return
                }

                if (TextUtils.isEmpty(interval)) {
                    showToast(getString(R.string.please_enter_temperature_measurement_interval))
                    return
                }
                if (TextUtils.isEmpty(counter)) {
                    showToast(getString(R.string.please_ente_numbe_temperature_measurements))
                    return
                }
                if (TextUtils.isEmpty(upper)) {
                    showToast(getString(R.string.please_enter_upper_temperature_limit))
                    return
                }
                if (TextUtils.isEmpty(lowwer)) {
                    showToast(getString(R.string.please_enter_lower_temperature_limit))
                    return
                }

                // The delay must be at least 1.
                if (temperatureDelay.toInt() < 1) {
                    showToast(getString(R.string.temperature_measurement_delay_greater_than_equal_1))
                    return
                }


                // maximum number of records per measurement mode
                when (tagPosition) {
                    2 -> {
                        if (counter.toInt() > 4864) {
                            showToast(getString(R.string.maximum_number_acquisitions_4864))
                            return
                        }
                    }
                    3 -> {
                        // Compression mode allows four times the standard limit, 4864 * 4 = 19456
                        // readings; mode 6 allows 9728, twice the standard limit.
                        if (counter.toInt() > 4864 * 4) {
                            showToast(getString(R.string.maximum_number_acquisitions_19456))
                            return
                        }
                    }
                    6 -> {
                        if (counter.toInt() > 9728) {
                            showToast(getString(R.string.maximum_number_acquisitions_9728))
                            return
                        }
                    }
                }



                // Both limits must lie within -100..100 inclusive, and the lower limit must be
                // strictly below the upper one, so lower 20 with upper 20 is rejected.
                if (lowwer.toInt() < -100 || lowwer.toInt() > 100) {
                    showToast(getString(R.string.range_upper_100_to_100))
                    return
                }

                if (upper.toInt() < -100 || upper.toInt() > 100) {
                    showToast(getString(R.string.range_lower_100_to_100))
                    return
                }

                if (lowwer.toInt() >= upper.toInt()) {
                    showToast(getString(R.string.upper_temperature_greater_than_lower_temperature_limit))
                    return
                }
                // The interval must be within 5..3600 inclusive; 4 and 3601 are rejected.
                if (interval.toInt() < 5 || interval.toInt() > 3600) {
                    showToast(resources.getString(R.string.effective_range_temperature_measurement_interval))
                    return
                }


                // Writes happen only after every check passes, so all stored values are updated
                // together along with the mode.
                SpUtils.putIntValue(MyConstant.delayTime, temperatureDelay.toInt())
                SpUtils.putIntValue(MyConstant.intervalTime, interval.toInt())
                SpUtils.putIntValue(MyConstant.tpCount, counter.toInt())
                SpUtils.putIntValue(MyConstant.tpMax, upper.toInt())
                SpUtils.putIntValue(MyConstant.tpMin, lowwer.toInt())
                SpUtils.putIntValue(MyConstant.measureMode, tagPosition)
                SpUtils.putBooleanValue("localSet",true)

                showToast(getString(R.string.parames_setting_succeed))
                finish()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent, as when the child screen closes without setting a result, is
        // ignored entirely.
        data?.apply {


            if (requestCode == 49 && resultCode == 50) {


                // The chooser returns the whole TagModeChooseResponse, so both the mode number and
                // the label text come from it.
                val result = getSerializableExtra("tagPosition") as TagModeChooseResponse

                tagPosition = result.position
                tagMeasureModeTv.text = result.title.toString()

            } else if (requestCode == 53 && resultCode == 54) {

                // Both values default to 0 when absent, and a 0 then clears the field through its
                // watcher.
                val interval = getIntExtra("interval", 0)
                val counter = getIntExtra("counter", 0)
                intervalEt.setText(interval.toString())
                counterEt.setText(counter.toString())
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_nfc_setting

    }


    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
