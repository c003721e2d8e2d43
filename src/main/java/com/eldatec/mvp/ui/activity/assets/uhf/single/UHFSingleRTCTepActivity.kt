/*
 * Collects the settings for a temperature measurement run on one UHF tag, checks them, saves them
 * and starts the run through UHFTepUtils after the user confirms. initData restores the last saved
 * values from SpUtils into the edit fields. onViewClicked either opens a helper screen or runs the
 * checks and shows a confirmation dialog. onActivityResult writes values chosen on those helper
 * screens back into tagPosition and the fields. The start button reads whatever those fields and
 * tagPosition hold at the moment of the press.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.single

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.TagModeChooseResponse
import com.eldatec.mvp.ui.activity.assets.tag.rtc.CounterCalculateActivity
import com.eldatec.mvp.ui.activity.assets.tag.rtc.TagModeChooseActivity
import com.eldatec.mvp.ui.dialog.TipsDialog
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.utils.SpUtils
import com.eldatec.utils.uhf.UHFTepUtils

import kotlinx.android.synthetic.main.activity_uhf_rtc_tep.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.startActivityForResult

class UHFSingleRTCTepActivity : BaseActivity<IPresenter>() {

    /**
     * epc
     */
    var epc: String? = null

    /**
     * Created on the first press of start that passes every check, then reused. It gets a freshly
     * inflated content view on each such press and is cleared in onDestroy.
     */
    var materialDialog: MaterialDialog? = null

    /**
     * 标签模式选择
     */
    var tagPosition = 2

    /**
     * Left empty, so nothing is injected for this screen.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * The returned layout is the one whose synthetic views (toolbar, delayEt, intervalEt and so
     * on) are imported at the top and used throughout.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_rtc_tep
    }

    /**
     * Sets up the toolbar, reads the tag's epc and installs the zero-clearing watchers. Only after
     * that does it restore saved values, so those watchers see the restored text.
     */
    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.single_measure)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // epc stays null when no "epc" extra is passed. The submit handler dereferences it with
        // !!, so callers must supply it.
        val bundle = intent.extras
        bundle?.let {
            epc = it.getString("epc")
        }

        // matches() needs the whole text to fit "^0", so only a lone "0" is cleared; "05" or "10"
        // stays. Clearing re-enters this watcher with "", which does not match, so it stops there.
        // The same watcher pattern is repeated for counter, upper and lower; delay has none.
        intervalEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val intervalString = intervalEt.text.toString()
                if (intervalString.matches("^0".toRegex())) {
                    intervalEt.setText("")
                }
            }
        })
        counterEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val counterString = counterEt.text.toString()
                if (counterString.matches("^0".toRegex())) {
                    counterEt.setText("")
                }
            }
        })

        upperEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val upperString = upperEt.text.toString()
                if (upperString.matches("^0".toRegex())) {
                    upperEt.setText("")
                }
            }
        })

        lowwerEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val lowwerString = lowwerEt.text.toString()
                if (lowwerString.matches("^0".toRegex())) {
                    lowwerEt.setText("")
                }
            }
        })

        // Each value falls back to 0 when nothing was saved, and the mode falls back to 2. Because
        // the watchers clear a lone "0", a first launch shows delay as "0" but interval, counter,
        // upper and lower empty.
        val delayTime = SpUtils.getIntValue(MyConstant.delayTime, 0) //延时测量时间
        val intervalTime = SpUtils.getIntValue(MyConstant.intervalTime, 0) //执行测量时间间隔
        val tpCount = SpUtils.getIntValue(MyConstant.tpCount, 0) //执行测量次数
        val tpMax = SpUtils.getIntValue(MyConstant.tpMax, 0) //执行测量范围上限
        val tpMin = SpUtils.getIntValue(MyConstant.tpMin, 0) //执行测量范围下限
        tagPosition = SpUtils.getIntValue(MyConstant.measureMode, 2)//测量模式
        delayEt.setText(delayTime.toString())
        intervalEt.setText(intervalTime.toString())
        counterEt.setText(tpCount.toString())
        upperEt.setText(tpMax.toString())
        lowwerEt.setText(tpMin.toString())
        // Modes 2 and 3 get their labels. A saved mode 6 is reset to 2, so mode 6 can only come
        // back through the mode chooser result. Any other value leaves the label untouched.
        when (tagPosition) {
            2 -> tagMeasureModeTv.text = resources.getString(R.string.standard_mode_default)
            3 -> tagMeasureModeTv.text = resources.getString(R.string.compression_mode)
            6 -> {
                tagPosition = 2
                tagMeasureModeTv.text = resources.getString(R.string.standard_mode_default)
            }
        }

    }

    /**
     * All five fields are read up front for every button, even though only startRTC and
     * counterCalculate use them.
     */
    @OnClick(R.id.startRTC, R.id.counterCalculate, R.id.tagMeasureMode)
    fun onViewClicked(view: View) {
        val delayString = delayEt.text.toString()
        val intervalString = intervalEt.text.toString()
        val counterString = counterEt.text.toString()
        val upperString = upperEt.text.toString()
        val lowwerString = lowwerEt.text.toString()
        when (view.id) {
            R.id.tagMeasureMode -> {
                // Request code 49 pairs with result code 50 in onActivityResult.
                startActivityForResult<TagModeChooseActivity>(49, "tagPosition" to tagPosition)
            }
            R.id.counterCalculate -> {
                // Sends the current interval, or 0 when the field is empty or not a number. The
                // reply comes back as 53/54.
                startActivityForResult<CounterCalculateActivity>(53, "interval" to (intervalString.toIntOrNull() ?: 0))
            }
            R.id.startRTC -> {
                // Emptiness is checked for every field before any range check. Upper and lower are
                // also required to parse as integers here.
                if (TextUtils.isEmpty(delayString)) {
                    showToast(resources.getString(R.string.please_enter_temperature_measurement_delay))
                    return
                }
                if (TextUtils.isEmpty(intervalString)) {
                    showToast(resources.getString(R.string.please_enter_temperature_measurement_interval))
                    return
                }
                if (TextUtils.isEmpty(counterString)) {
                    showToast(resources.getString(R.string.please_ente_numbe_temperature_measurements))
                    return
                }
                if (TextUtils.isEmpty(upperString) || upperString.toIntOrNull() == null) {
                    showToast(resources.getString(R.string.please_enter_upper_temperature_limit))
                    return
                }
                if (TextUtils.isEmpty(lowwerString) || lowwerString.toIntOrNull() == null) {
                    showToast(resources.getString(R.string.please_enter_lower_temperature_limit))
                    return
                }
                // Delay must be at least 1.
                if (delayString.toInt() < 1) {
                    showToast(resources.getString(R.string.temperature_measurement_delay_greater_than_equal_1))
                    return
                }
                // The largest allowed count depends on the mode: 2 allows 4864, 3 allows 19456 and
                // 6 allows 9728. Any other mode value skips this limit.
                when (tagPosition) {
                    2 -> {
                        if (counterString.toInt() > 4864) {
                            showToast(resources.getString(R.string.maximum_number_acquisitions_4864))
                            return
                        }
                    }
                    3 -> {
                        if (counterString.toInt() > 19456) {
                            showToast(resources.getString(R.string.maximum_number_acquisitions_19456))
                            return
                        }
                    }
                    6 -> {
                        if (counterString.toInt() > 9728) {
                            showToast(resources.getString(R.string.maximum_number_acquisitions_9728))
                            return
                        }
                    }
                }
                // Both limits must lie in -100..100 inclusive.
                if (lowwerString.toInt() < -100 || lowwerString.toInt() > 100) {
                    showToast(resources.getString(R.string.range_upper_100_to_100))
                    return
                }
                if (upperString.toInt() < -100 || upperString.toInt() > 100) {
                    showToast(resources.getString(R.string.range_lower_100_to_100))
                    return
                }
                // The lower limit must be strictly below the upper one; lower 20 with upper 20 is
                // rejected.
                if (lowwerString.toInt() >= upperString.toInt()) {
                    showToast(resources.getString(R.string.upper_temperature_greater_than_lower_temperature_limit))
                    return
                }
                // The interval must be within 5..3600 inclusive. Only when it is do the values get
                // saved and the dialog shown.
                if (intervalString.toInt() < 5 || intervalString.toInt() > 3600) {
                    showToast(resources.getString(R.string.effective_range_temperature_measurement_interval))
                    return
                } else {
                    // Saved only after every check passes, so the next initData restores a set
                    // that passed validation. The "localSet" flag is also set true.
                    SpUtils.putIntValue(MyConstant.delayTime, delayString.toInt())
                    SpUtils.putIntValue(MyConstant.intervalTime, intervalString.toInt())
                    SpUtils.putIntValue(MyConstant.tpCount, counterString.toInt())
                    SpUtils.putIntValue(MyConstant.tpMax, upperString.toInt())
                    SpUtils.putIntValue(MyConstant.tpMin, lowwerString.toInt())
                    SpUtils.putIntValue(MyConstant.measureMode, tagPosition)
                    SpUtils.putBooleanValue("localSet", true)
                    // The delay is multiplied by 60 before being added to the current timestamp,
                    // while interval times count is added unscaled. Example: delay 2, interval 10
                    // and count 6 give start = now + 120 and end = start + 60. The largest
                    // product, 3600 × 19456 = 70,041,600, fits in an Int.
                    val startTime = DateUtils().timeStamp(DateUtils().nowAccurateTime).toLong() + delayString.toInt() * 60
                    val endTime = startTime + intervalString.toInt() * counterString.toInt()
                    if (materialDialog == null) {
                        materialDialog = MaterialDialog(this)
                    }
                    materialDialog?.let {
                        // A new view is inflated on each press, so its click listeners capture the
                        // strings and tagPosition of this press.
                        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_start_tag, null, false)
                        it.run {
                            setContentView(dialogView)
                            cancelable(false)
                            dialogView.findViewById<TextView>(R.id.dialog_startTime).text = DateUtils().stampToTime(startTime.toString())
                            dialogView.findViewById<TextView>(R.id.dialog_endTime).text = DateUtils().stampToTime(endTime.toString())
                            dialogView.findViewById<TextView>(R.id.dialog_Counter).text = counterString
                            dialogView.findViewById<TextView>(R.id.dialog_Interval).text = intervalString
                            dialogView.findViewById<TextView>(R.id.delayTv).text = delayString
                            // Mode 6 shows the same label as mode 2.
                            when (tagPosition) {
                                2 -> dialogView.findViewById<TextView>(R.id.dialogMode).text = resources.getText(R.string.standard_mode_default)
                                3 -> dialogView.findViewById<TextView>(R.id.dialogMode).text = resources.getText(R.string.compression_mode)
                                6 -> dialogView.findViewById<TextView>(R.id.dialogMode).text = resources.getText(R.string.standard_mode_default)
                            }
                        }
                        // Cancel only closes the dialog; the settings saved above stay saved.
                        dialogView.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener { _ ->
                            it.dismiss()
                        }

                        // Dismisses first so the dialog cannot be submitted twice while the call
                        // runs.
                        dialogView.findViewById<TextView>(R.id.dialog_submit).setOnClickListener { tv ->
                            it.dismiss()
                            // The IO call runs off the main thread. The result dialog is shown on
                            // the main thread after it returns.
                            GlobalScope.launch {
                                // The field strings are parsed again here. They are passed in the
                                // order epc, mode, delay, interval, count, lower, upper.
                                val tagResponse = withContext(Dispatchers.IO) {
                                    UHFTepUtils.uhfStartRTC(epc!!, tagPosition, delayString.toInt(), intervalString.toInt(), counterString.toInt(), lowwerString.toInt(), upperString.toInt())
                                }
                                // The isFinishing check keeps the result dialog from being shown
                                // on an activity that is closing. The message joins the
                                // upper-cased EPC with success or failure taken from isSucceed.
                                runOnUiThread {
                                    if (!isFinishing) {
                                        TipsDialog.showDialog(this@UHFSingleRTCTepActivity, "EPC:${epc!!.toUpperCase()}\n${resources.getString(R.string.start_measure)}${if (tagResponse.isSucceed) resources.getString(R.string.succeed) else resources.getString(R.string.fail)}") {

                                        }
                                    }
                                }
                            }
                        }
                        it.show()
                    }
                }
            }
        }
    }


    /**
     * Handles the two helper screens: mode choice (49/50) and counter calculation (53/54). Other
     * code pairs, or a null data intent, change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 49 && resultCode == 50) {
            if (data == null) {
                return
            }
            // The position is taken as returned, without the 6-to-2 reset done in initData. The
            // returned title becomes the label.
            val tagModeChoose = data.getSerializableExtra("tagPosition") as TagModeChooseResponse
            tagPosition = tagModeChoose.position
            val title = tagModeChoose.title
            tagMeasureModeTv.text = title
        } else if (requestCode == 53 && resultCode == 54) {
            if (data == null) {
                return
            }
            // Missing extras give 0. Writing "0" into intervalEt or counterEt triggers the
            // watchers, which then clear those fields.
            val interval = data.getIntExtra("interval", 0)
            val Counter = data.getIntExtra("counter", 0)
            intervalEt.setText(interval.toString())
            counterEt.setText(Counter.toString())
        }
    }

    /**
     * Drops the dialog reference so a later start would build a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        materialDialog = null
    }
}
