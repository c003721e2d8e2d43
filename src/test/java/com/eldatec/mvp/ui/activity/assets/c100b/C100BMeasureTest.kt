/*
 * Covers stopping and starting logging, the logging interval, the clock calibration screen and the
 * reply to a logger that is not in config mode. Tests reach each screen through connect() and a
 * hub button and accept dialogs with confirm(). They use dialogTitled() inside run() to wait for
 * the result dialog before checking the logger model's logging, interval, records and clock. The
 * 21050002 logger first refuses to stop and only obeys after pressButtonTwice().
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsOpenMeasurementActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsTimeMeasureActivity
import com.eldatec.mvp.ui.activity.assets.c100b.time_calibration.BlueTimeCalibrationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** Stop/start logging (0A, 0B, 07→87→0D→0B01), interval, clock calibration (06, 20, 07), config mode (F1→13 or help). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C100BMeasureTest : C100BTestSupport() {

    /**
     * True only when the newest dialog is a showing MaterialDialog whose title equals [title]. Any
     * other dialog, a hidden one or none gives false, so it can be polled.
     */
    private fun dialogTitled(title: String): Boolean =
        (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)?.text?.toString() == title

    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    @Test
    fun stopThenStartLoggingWithANewInterval() {
        val hub = connect()
        hub.tap(R.id.timeMeasure)
        val measure = open<AssetsTimeMeasureActivity>(hub.next())
        // Waits for the measurement screen's first request to reach the logger before the stop
        // button is tapped.
        assertTrue(run { logger().heard.last() == "02" })
        measure.tap(R.id.stopMeasurement)
        confirm()
        // 0B00 outside config mode → F1 → 13 → 93 → 0B00 → 8B
        assertTrue(run { dialogTitled("测温已停止") })
        assertFalse(logger().logging)
        confirm()

        measure.tap(R.id.openMeasurement)
        val open = open<AssetsOpenMeasurementActivity>(measure.next())
        // The extra's default here is true, so the check passes only if the caller put false
        // explicitly.
        assertFalse(open.intent.getBooleanExtra("openMeasure", true))
        assertTrue(run { open.findViewById<EditText>(R.id.intervalEt).text.toString() == "5" })
        open.findViewById<EditText>(R.id.intervalEt).setText("0")
        open.tap(R.id.openMeasurement)
        // An interval of 0 is refused with a toast; 10 is then accepted and read back from the
        // logger model.
        assertEquals(open.getString(R.string.interval_cannot_zero), ShadowToast.getTextOfLatestToast())
        open.findViewById<EditText>(R.id.intervalEt).setText("10")
        open.tap(R.id.openMeasurement)
        assertTrue(run { dialogTitled("开启测温成功") })
        assertTrue(logger().logging)
        assertEquals(10, logger().interval)
    }

    @Test
    fun olderFirmwareOutsideConfigModeIsToldHowToEnterIt() {
        val hub = connect("21050002")
        hub.tap(R.id.timeMeasure)
        val measure = open<AssetsTimeMeasureActivity>(hub.next())
        assertTrue(run { logger("21050002").heard.last() == "02" })
        measure.tap(R.id.stopMeasurement)
        confirm()
        assertTrue(run { dialogTitled("配置失败") })
        // The failed stop leaves the logger logging.
        assertTrue(logger("21050002").logging)
        // the user double-presses the logger's button, then stops again
        confirm()
        logger("21050002").pressButtonTwice()
        measure.tap(R.id.stopMeasurement)
        confirm()
        assertTrue(run { dialogTitled("测温已停止") })
        assertFalse(logger("21050002").logging)
    }

    /** The clock screen of a logger whose clock is [off], once it shows the logger's time. */
    private fun calibrationOfAClock(off: Duration): BlueTimeCalibrationActivity {
        // Shifts the logger's clock by [off] before connecting, so the screen shows the shifted
        // time.
        logger().clockOff(off)
        val hub = connect()
        hub.tap(R.id.timeCalibration)
        val calibrate = open<BlueTimeCalibrationActivity>(hub.next())
        assertTrue(run { calibrate.findViewById<TextView>(R.id.currentStartTime).text.startsWith("20") })
        return calibrate
    }

    @Test
    fun calibratingAClockHoursOffClearsTheRecordsAndSetsTheTime() {
        val calibrate = calibrationOfAClock(Duration.ofHours(-3))
        calibrate.tap(R.id.submit)
        // more than an hour apart: confirm deleting the records (20), then 07 with the chosen time
        val sheet = ShadowDialog.getLatestDialog() as Dialog
        // The sheet's submitCompat button confirms deleting the records before the time is
        // written.
        sheet.findViewById<android.view.View>(R.id.submitCompat).performClick()
        assertTrue(run { dialogTitled("配置成功") })
        assertTrue(logger().records.isEmpty())
        // MINUTES.between truncates, so a gap of 1 min 59 s counts as 1; ±2 leaves room for the
        // test's own run time.
        assertTrue(ChronoUnit.MINUTES.between(LocalDateTime.now(), logger().now()).let { it in -2..2 })
        assertTrue(logger().heard.containsAll(listOf("20", "13")))
    }

    @Test
    fun autoCalibrationSetsTheLoggerToThePhonesTime() {
        val calibrate = calibrationOfAClock(Duration.ofMinutes(-20))
        // Twenty minutes off is under an hour, and a tap on autoTime alone reaches the success
        // dialog with no sheet clicked.
        calibrate.tap(R.id.autoTime)
        assertTrue(run { dialogTitled("配置成功") })
        assertTrue(ChronoUnit.MINUTES.between(LocalDateTime.now(), logger().now()) in -2..2)
    }
}
