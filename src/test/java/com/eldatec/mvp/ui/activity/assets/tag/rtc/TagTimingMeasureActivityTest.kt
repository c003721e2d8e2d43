/*
 * Checks the timing settings screen end to end. First a mode chosen on a separate screen and a
 * sample count taken from the calculator come back through receiveResult. Then the save is refused
 * until the lower limit is given and is below the upper one. After saving, logging starts, and the
 * log read back shows the interval, delay, range and status just set. Stopping is tried first with
 * the tag taken away, which fails and leaves it logging, and then succeeds.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.view.View
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.tag.TagTestSupport
import com.eldatec.stubs.devices.ShadowNfcV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Timing settings (SpUtils), start logging (codes 26 + 7) and stop (8); the log read back shows the settings. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowNfcV::class])
class TagTimingMeasureActivityTest : TagTestSupport() {

    /**
     * Shorthand for a TextView's text as a String.
     */
    private fun TextView.str() = text.toString()

    @Test
    fun settingsAreWrittenToTheTagAndReadBackThenLoggingStops() {
        val timing = openNfcMain().let { it.click(R.id.tagTimingMeasure); it.next(TagTimingMeasureActivity::class.java) }
        timing.click(R.id.tagMeasureConfig)
        val setting = timing.next(TagNFCSettingActivity::class.java)

        setting.click(R.id.tagMeasureMode)
        val modeIntent = setting.started()!!
        val mode = open(TagModeChooseActivity::class.java, modeIntent)
        // Picking position 1 in the mode list must show compression mode on the settings screen
        // once the result comes back.
        mode.chooseAdapter.onItemClickListener.onItemClick(mode.chooseAdapter, View(mode), 1)
        shadowOf(mode).clickMenuItem(R.id.menuRight)
        shadowOf(setting).receiveResult(modeIntent, shadowOf(mode).resultCode, shadowOf(mode).resultIntent)
        assertEquals(setting.getString(R.string.compression_mode), setting.findViewById<TextView>(R.id.tagMeasureModeTv).str())

        setting.type(R.id.intervalEt, "10")
        setting.click(R.id.counterCalculate)
        val calcIntent = setting.started()!!
        val calc = open(CounterCalculateActivity::class.java, calcIntent)
        calc.click(R.id.calculateBt)
        // With an interval of 10 s, the calculator's result fills counterEt with 360 samples,
        // which at 10 s each span 3600 s.
        shadowOf(setting).receiveResult(calcIntent, shadowOf(calc).resultCode, shadowOf(calc).resultIntent)
        assertEquals("360", setting.findViewById<TextView>(R.id.counterEt).str())

        setting.type(R.id.delayEt, "1")
        setting.type(R.id.upperEt, "8")
        // Validation order on save: an empty lower limit is refused first. Then a lower limit of 9
        // against an upper of 8 is refused. Only lower 2 and upper 8 save and finish the screen.
        setting.type(R.id.lowwerEt, "")
        setting.click(R.id.saveBt)
        assertEquals(setting.getString(R.string.please_enter_lower_temperature_limit), toast())
        setting.type(R.id.lowwerEt, "9")
        setting.click(R.id.saveBt)
        assertEquals(setting.getString(R.string.upper_temperature_greater_than_lower_temperature_limit), toast())
        setting.type(R.id.lowwerEt, "2")
        setting.click(R.id.saveBt)
        assertEquals(setting.getString(R.string.parames_setting_succeed), toast())
        assertTrue(setting.isFinishing)

        startLogging(timing)
        // 21 s past the one-minute delay at a 10 s interval gives only a few of the 360 samples,
        // so logging is still measuring.
        tag.advance(60 + 21.0)
        timing.click(R.id.resultBt)
        val record = timing.next(TagNFCRecordActivity::class.java)
        tapAndWait(record) { record.findViewById<TextView>(R.id.counterTv).str().endsWith(" / 360") }
        assertEquals("10s", record.findViewById<TextView>(R.id.intervalTv).str())
        assertEquals("1" + record.getString(R.string.mintuine), record.findViewById<TextView>(R.id.daleyTimeTv).str())
        // The range is shown as lower then upper with one decimal each, from the values 2 and 8
        // entered above.
        assertEquals(" [2.0°C,8.0°C]", record.findViewById<TextView>(R.id.rangeTV).str())
        assertEquals(record.getString(R.string.measureing), record.findViewById<TextView>(R.id.statusTv).str())

        // stop: with the tag moved away first it fails, then it stops the tag
        timing.click(R.id.stopMeasureBt)
        confirmDialog()
        tag.tap(timing)
        tag.takeAway()
        // The failure comes from the tag leaving before the stop command ran, so the tag must
        // still be logging.
        assertTrue(settle { dialogMessage()?.endsWith(timing.getString(R.string.end_rtc_failer)) == true })
        assertTrue(tag.isLogging)
        // The failure dialog is dismissed, so the next dialogMessage reads the new stop dialog and
        // not this one.
        ShadowDialog.getLatestDialog().dismiss()
        timing.click(R.id.stopMeasureBt)
        confirmDialog()
        tapAndWait(timing) { dialogMessage()?.endsWith(timing.getString(R.string.end_rtc_successfully)) == true }
        assertFalse(tag.isLogging)
    }
}
