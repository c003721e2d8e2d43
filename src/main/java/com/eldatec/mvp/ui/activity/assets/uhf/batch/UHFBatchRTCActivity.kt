/*
 * Sets up a screen for starting timed temperature measurement on a batch of tags whose EPCs arrive
 * in the launching Intent. initData loads the last saved delay, interval, count, upper and lower
 * limits and mode from SpUtils into the input fields. onActivityResult can then overwrite the
 * mode, or the interval and count, with results from the mode chooser and counter calculator
 * screens. When start is tapped, onViewClicked checks the fields in a fixed order, saves them, and
 * shows a confirmation dialog with the computed start and end times; confirming opens
 * UHFBatchRTCResultActivity with the EPC list. tagPosition is the state shared by all three paths:
 * it picks the count limit and is saved as the mode.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.batch

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.TagModeChooseResponse
import com.eldatec.mvp.ui.activity.assets.tag.rtc.CounterCalculateActivity
import com.eldatec.mvp.ui.activity.assets.tag.rtc.TagModeChooseActivity
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.utils.SpUtils

import org.jetbrains.anko.internals.AnkoInternals

class UHFBatchRTCActivity : BaseActivity<IPresenter>() {

    /**
     * Created on the first start tap and reused after that; its content view is inflated again and
     * refilled on every tap.
     */
    var materialDialog: MaterialDialog? = null

  /**
   * Stays empty unless the launching Intent carries extras, in which case the "epcList" extra
   * replaces it. It is forwarded unchanged to the result screen, and confirming the dialog
   * navigates only when this list is non-empty.
   */
  var epcList:MutableList<String> = ArrayList()
    /**
     * Measurement mode code read and written by initData, onViewClicked and onActivityResult; the
     * code here handles the values 2, 3 and 6.
     */
    var tagPosition = 2

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked and the heading is shown through the separate
        // toolbarTitle view.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.resources.getString(R.string.batch_start_measurement)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // Going back finishes the screen without saving any field.
        toolbar.setNavigationOnClickListener{
            finish()
        }

        val intentData = this.intent
        val bundle = intentData.extras

        if (bundle!=null){
            epcList=bundle.getSerializable("epcList") as (MutableList<String>)
        }

        // Each of these four watchers clears its field when the whole text is exactly "0". matches
        // needs a full match, so "0" is cleared but "05" or "10" are kept. The delay field has no
        // such watcher.
        findViewById<LastInputEditText>(R.id.intervalEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val s = findViewById<LastInputEditText>(R.id.intervalEt).text.toString()
                if (s.matches("^0".toRegex())) {
                    findViewById<LastInputEditText>(R.id.intervalEt).setText("")
                }
            }
        })
        findViewById<LastInputEditText>(R.id.counterEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val s = findViewById<LastInputEditText>(R.id.counterEt).text.toString()
                if (s.matches("^0".toRegex())) {
                    findViewById<LastInputEditText>(R.id.counterEt).setText("")
                }
            }
        })
        findViewById<LastInputEditText>(R.id.upperEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val s = findViewById<LastInputEditText>(R.id.upperEt).text.toString()
                if (s.matches("^0".toRegex())) {
                    findViewById<LastInputEditText>(R.id.upperEt).setText("")
                }
            }
        })
        findViewById<LastInputEditText>(R.id.lowwerEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val s = findViewById<LastInputEditText>(R.id.lowwerEt).text.toString()
                if (s.matches("^0".toRegex())) {
                    findViewById<LastInputEditText>(R.id.lowwerEt).setText("")
                }
            }
        })

        val delayTime = SpUtils.getIntValue(MyConstant.delayTime, 0)

        val intervalTime = SpUtils.getIntValue(MyConstant.intervalTime, 0)

        val tpCount = SpUtils.getIntValue(MyConstant.tpCount, 0)
        val tpMax = SpUtils.getIntValue(MyConstant.tpMax, 0)
        val tpMin = SpUtils.getIntValue(MyConstant.tpMin, 0)
        val measureMode = SpUtils.getIntValue(MyConstant.measureMode, 2)
        // tagPosition starts at 2 but is always overwritten here. With nothing stored, the default
        // read is 2.
        tagPosition=measureMode
        // The watchers are attached before these setText calls, so a stored or default 0 is
        // cleared at once. With nothing stored, the interval, count, upper and lower fields start
        // empty while the delay field shows "0".
        findViewById<LastInputEditText>(R.id.delayEt).setText(delayTime.toString())
        findViewById<LastInputEditText>(R.id.intervalEt).setText(intervalTime.toString())
        findViewById<LastInputEditText>(R.id.counterEt).setText(tpCount.toString())
        findViewById<LastInputEditText>(R.id.upperEt).setText(tpMax.toString())
        findViewById<LastInputEditText>(R.id.lowwerEt).setText(tpMin.toString())

        // A loaded mode 6 is labelled as standard and reset to 2, so mode 6 reaches onViewClicked
        // only after it is picked in the chooser. Any other value leaves the label as the layout
        // set it.
        when (tagPosition) {
            2 -> findViewById<TextView>(R.id.tagMeasureModeTv).text = resources.getString(R.string.standard_mode_default)
            3 -> findViewById<TextView>(R.id.tagMeasureModeTv).text = resources.getString(R.string.compression_mode)
            6 -> {
                findViewById<TextView>(R.id.tagMeasureModeTv).text = resources.getString(R.string.standard_mode_default)
                tagPosition=2
            }
        }

    }

    /**
     * All five fields are read up front for every button, though only the start button checks
     * them.
     */
    @OnClick(R.id.startRTC,R.id.tagMeasureMode,R.id.counterCalculate)
    fun onViewClicked(v:View){
        val delayTime = findViewById<LastInputEditText>(R.id.delayEt).text.toString()
        val intervalTime = findViewById<LastInputEditText>(R.id.intervalEt).text.toString()
        val counter = findViewById<LastInputEditText>(R.id.counterEt).text.toString()
        val upper = findViewById<LastInputEditText>(R.id.upperEt).text.toString()
        val lower = findViewById<LastInputEditText>(R.id.lowwerEt).text.toString()

        when(v.id){
            R.id.tagMeasureMode->{
                // Request code 49 pairs with result code 50 in onActivityResult; the current mode
                // is sent under the "tagPosition" key.
                AnkoInternals.internalStartActivityForResult(this,
                    TagModeChooseActivity::class.java,49,arrayOf("tagPosition" to tagPosition))
            }

            R.id.counterCalculate->{
                // An empty or non-numeric interval field is passed on as 0.
                AnkoInternals.internalStartActivityForResult(this,
                    CounterCalculateActivity::class.java,53,arrayOf("interval" to (intervalTime.toIntOrNull() ?: 0)))
            }

            R.id.startRTC->{
                // Checks run in order and stop at the first failure with a toast: all five fields
                // non-empty, delay at least 1, count within the mode's limit, each limit within
                // -100..100, lower below upper, then interval within 5..3600. Nothing is saved
                // unless every check passes.
                if (TextUtils.isEmpty(delayTime)) {
                    val tag_delay_time_is_null = resources.getString(R.string.please_enter_temperature_measurement_delay)
                    showToast(tag_delay_time_is_null)
                    return
                }

                if (TextUtils.isEmpty(intervalTime)) {
                    val tag_interval_is_null = resources.getString(R.string.please_enter_temperature_measurement_interval)
                    showToast(tag_interval_is_null)
                    return
                }
                if (TextUtils.isEmpty(counter)) {
                    val tag_counter_is_null = resources.getString(R.string.please_ente_numbe_temperature_measurements)
                    showToast(tag_counter_is_null)
                    return
                }

                if (TextUtils.isEmpty(upper)) {
                    val tag_max_is_null = resources.getString(R.string.please_enter_upper_temperature_limit)
                    showToast(tag_max_is_null)
                    return
                }

                if (TextUtils.isEmpty(lower)) {
                    val tag_min_is_null = resources.getString(R.string.please_enter_lower_temperature_limit)
                    showToast(tag_min_is_null)
                    return
                }

                if (delayTime.toInt()<1){
                    val tag_delay_time_value = resources.getString(R.string.temperature_measurement_delay_greater_than_equal_1)
                    showToast(tag_delay_time_value)
                    return

                }
                // The count limit depends on the mode: 4864 for 2, 19456 for 3 and 9728 for 6, and
                // any other mode value skips this check. For example, a count of 10000 passes in
                // mode 3 but is rejected in mode 2.
                if (tagPosition==2){
                    if (counter.toInt()>4864) {
                        val dialog_counter_tag_i = resources.getString(R.string.maximum_number_acquisitions_4864)
                        showToast(dialog_counter_tag_i)
                        return
                    }
                }else if (tagPosition==3){
                    if (counter.toInt()>19456) {
                        val dialog_counter_tag_i = resources.getString(R.string.maximum_number_acquisitions_19456)
                        showToast(dialog_counter_tag_i)
                        return
                    }
                }else if (tagPosition==6){
                    if (counter.toInt()>9728) {
                        val dialog_counter_tag_i = resources.getString(R.string.maximum_number_acquisitions_9728)
                        showToast(dialog_counter_tag_i)
                        return
                    }
                }

                if (lower.toInt()<-100||lower.toInt()>100){
                    val dialog_error_lower = resources.getString(R.string.range_upper_100_to_100)
                    showToast(dialog_error_lower)
                    return
                }

                if (upper.toInt()<-100||upper.toInt()>100){
                    val dialog_error_upper = resources.getString(R.string.range_lower_100_to_100)
                    showToast(dialog_error_upper)
                    return
                }

                // Equal limits are rejected as well, for example lower 20 with upper 20.
                if (lower.toInt()>=upper.toInt()){
                    val dialog_error_between = resources.getString(R.string.upper_temperature_greater_than_lower_temperature_limit)
                    showToast(dialog_error_between)
                    return
                }

                if (intervalTime.toInt() < 5 || intervalTime.toInt() > 3600) {
                    val dialog_error_range = resources.getString(R.string.effective_range_temperature_measurement_interval)

                    showToast(dialog_error_range)
                    return
                }

                // Values are saved before the dialog appears, so they stay saved, and localSet
                // stays true, even if the user then cancels. initData reads them back the next
                // time the screen opens.
                SpUtils.putIntValue(MyConstant.delayTime, delayTime.toInt())

                SpUtils.putIntValue(MyConstant.intervalTime, intervalTime.toInt())

                SpUtils.putIntValue(MyConstant.tpCount, counter.toInt())

                SpUtils.putIntValue(MyConstant.tpMax, upper.toInt())

                SpUtils.putIntValue(MyConstant.tpMin, lower.toInt())

                SpUtils.putIntValue(MyConstant.measureMode,tagPosition)

                SpUtils.putBooleanValue("localSet", true)

                // start = now + delay (minutes), end = start + interval × count
                val nowTime = DateUtils().nowAccurateTime
                // Worked example with delay 2, interval 10 and count 100: startTime = zeroTime +
                // 120 and endTime = startTime + 1000. Both are passed to stampToTime as strings
                // for display only.
                val zeroTime = DateUtils().timeStamp(nowTime).toLong()
                val startTime = delayTime.toInt() * 60+zeroTime
                val endTime = intervalTime.toInt() * counter.toInt()+startTime

                if (materialDialog == null) {
                    materialDialog = MaterialDialog(this@UHFBatchRTCActivity)
                }
                // The same dialog object receives a freshly inflated layout each time.
                // cancelable(false) stops back presses and outside taps from closing it, so only
                // its two buttons do.
                materialDialog?.apply {
                    val customDialogView = LayoutInflater.from(this@UHFBatchRTCActivity).inflate(R.layout.dialog_start_tag, null, false)
                    setContentView(customDialogView)
                    cancelable(false)
                    customDialogView.findViewById<TextView>(R.id.dialog_startTime).text = DateUtils().stampToTime(startTime.toString())
                    customDialogView.findViewById<TextView>(R.id.dialog_endTime).text = DateUtils().stampToTime(endTime.toString())
                    customDialogView.findViewById<TextView>(R.id.dialog_Counter).text = counter
                    customDialogView.findViewById<TextView>(R.id.dialog_Interval).text = intervalTime
                    customDialogView.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
                        this.dismiss()
                    }
                    customDialogView.findViewById<TextView>(R.id.dialog_submit).setOnClickListener {
                        this.dismiss()

                        // Confirming always dismisses the dialog, but it navigates only when there
                        // is at least one EPC, and this screen stays open underneath.
                        if (epcList.size>0){

                            AnkoInternals.internalStartActivity(this@UHFBatchRTCActivity,
                                UHFBatchRTCResultActivity::class.java,arrayOf("epcList" to epcList))
                        }
                    }

                    show()
                }

            }
        }
    }


    /**
     * Each branch needs its own request and result code pair. Any other combination, such as a
     * chooser closed without a result, leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 49 && resultCode == 50) {
            if (data==null){
                return
            }

            // The chosen mode replaces tagPosition and its title becomes the label. The new mode
            // is used at the next start tap and is saved only then.
            val response = data.getSerializableExtra("tagPosition") as TagModeChooseResponse
            tagPosition =response.position
            findViewById<TextView>(R.id.tagMeasureModeTv).text = response.title.toString()
        }else if (requestCode == 53 && resultCode == 54){
            if (data==null){
                return
            }

            // A missing extra reads as 0, and because setText fires the watchers, a 0 here leaves
            // the field empty.
            val interval = data.getIntExtra("interval", 0)
            val counter = data.getIntExtra("counter", 0)

            findViewById<LastInputEditText>(R.id.intervalEt).setText(interval.toString())
            findViewById<LastInputEditText>(R.id.counterEt).setText(counter.toString())

        }
    }

    /**
     * Left empty, so this screen sets up nothing through the app component.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }


    /**
     * Returns the layout resource for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_batch_rtc
    }
}
