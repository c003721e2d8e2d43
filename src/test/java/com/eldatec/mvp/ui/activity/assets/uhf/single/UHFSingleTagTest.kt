/*
 * Drives one tag through the catalogue's operation dialog: a single read, starting a log with
 * chosen settings, reading those settings back and stopping. The second test checks the inputs the
 * start screen refuses and the failures of a tag that has left the field. Switching the time scale
 * within the first test decides whether a log is still pending or already complete.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.single

import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.uhf.UhfTestSupport
import com.eldatec.mvp.ui.activity.assets.uhf.read.UHFReadRTCDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** One tag from the catalogue's operation dialog: read temperature and voltage, start logging, stop. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UHFSingleTagTest : UhfTestSupport() {

    private fun UHFReadRTCDataActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun readsATagThenStartsLoggingWithTheSettingsItReadsBackThenStops() {
        val catalogue = inventory()
        catalogue.operate(epcs[0], R.id.singleRb)
        val single = open(catalogue.started(), UHFSingleTepActivity::class.java)
        assertEquals(epcs[0], single.findViewById<TextView>(R.id.singEpcTv).text.toString())
        // The temperature is shown with one decimal, for example "24.5" or "-3.0".
        assertTrue(single.findViewById<TextView>(R.id.singTecTv).text.toString().matches(Regex("-?\\d+\\.\\d")))
        assertEquals("3.00", single.findViewById<TextView>(R.id.singVolateTv).text.toString())

        System.setProperty("eldatec.uhf.timescale", "1")
        // At scale 1 the 2-minute delay holds, so the log stays pending and the next start is
        // refused.
        assertTrue(catalogue.startLogging(epcs[0], "2", "30", "20", "-5", "12").contains("EPC:${epcs[0]}\n开始测量成功"))
        // a tag that is logging is not started again
        assertTrue(catalogue.startLogging(epcs[0]).contains("开始测量失败"))
        // Back at 3600×, 2 minutes + 20 × 30 s = 720 s of tag time pass in 0.2 s, so the log
        // completes.
        System.setProperty("eldatec.uhf.timescale", "3600")

        // what was written is what the tag gives back: delay, interval, limits and count
        catalogue.operate(epcs[0], R.id.readRTCData)
        val read = open(catalogue.started(), UHFReadRTCDataActivity::class.java)
        // All 20 samples are in once the counter reads "20 / 20".
        assertTrue(settle { read.text(R.id.counterTv) == "20 / 20" })
        assertEquals("2分钟", read.text(R.id.daleyTimeTv))
        assertEquals("30s", read.text(R.id.intervalTv))
        // The limits come back with one decimal each and a leading space.
        assertEquals(" [-5.0°C,12.0°C]", read.text(R.id.rangeTV))
        assertEquals("测量完成", read.text(R.id.statusTv))

        // epcs[1] was never started in this test, yet stopping it is reported as a success.
        catalogue.operate(epcs[1], R.id.stopRTCRb)
        confirm()
        assertTrue(dialogText().contains(epcs[1] + "停止测量成功"))
    }

    @Test
    fun badSettingsAreRefusedAndATagThatLeftTheFieldFails() {
        val catalogue = inventory()
        // 3 s is below the interval's lower bound, so the start is refused with a toast.
        catalogue.startLogging(epcs[0], interval = "3")
        assertEquals("测温间隔有效范围 5 ~ 3600 秒", ShadowToast.getTextOfLatestToast())
        // Equal limits are refused because the upper limit must be strictly greater than the lower
        // one.
        catalogue.startLogging(epcs[0], lower = "30", upper = "30")
        assertEquals("温度上限须大于温度下限", ShadowToast.getTextOfLatestToast())

        // From here on only the second tag is in the field, so both the read and the stop on
        // epcs[0] fail.
        System.setProperty("eldatec.uhf.tags", uids[1])
        catalogue.operate(epcs[0], R.id.singleRb)
        assertTrue(dialogText().contains("温馨提示 读取失败"))
        catalogue.operate(epcs[0], R.id.stopRTCRb)
        confirm()
        assertTrue(dialogText().contains(epcs[0] + "停止失败"))
    }
}
