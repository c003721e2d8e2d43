/*
 * Drives the device-info screen and the real-time advert screen of a connected C100B logger under
 * Robolectric, then checks both what the screens show and the state the logger model ends in. Each
 * test reaches the hub through connect(), taps a hub button, opens the started screen with open()
 * and polls with run() until the awaited text or logger flag appears. The second test uses the
 * 21050002 logger, whose switch request ends in a dialog with the advert left off.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.widget.Switch
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.basic_message.AssetsBroadcastRealTepActivity
import com.eldatec.mvp.ui.activity.assets.c100b.basic_message.C100BBasicMessageActivity
import com.eldatec.mvp.ui.activity.assets.c100b.real_measure.AssetsRealMeasureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Device info (02, 05, 39, 15), the real-time advert switch (14), the live reading (15). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C100BDeviceInfoTest : C100BTestSupport() {

    /**
     * Reads a TextView's current text as a String; every assertion on a screen field goes through
     * it.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun deviceInfoShowsTheLoggersStateAndTheAdvertSwitchTurnsItOnThroughConfigMode() {
        val hub = connect()
        hub.tap(R.id.basicMessage)
        val info = open<C100BBasicMessageActivity>(hub.next())
        // Waits until the clock field shows a year beginning with 20, which marks that the
        // logger's reply has reached the screen.
        assertTrue(run { info.text(R.id.realTimeTv).startsWith("20") })
        assertEquals("C100B001", info.text(R.id.deviceIdTv))
        assertEquals("22060101", info.text(R.id.deviceVersionTv))
        assertEquals("测量中", info.text(R.id.measureStatusTv))
        assertEquals("5", info.text(R.id.measureIntervalTv))
        // The record count shown must equal the number of records the logger model holds, whatever
        // that number is.
        assertEquals(logger().records.size.toString(), info.text(R.id.recordNumberTv))
        assertEquals("关闭", info.text(R.id.realTimeSwitchTv))
        assertEquals("3.0", info.text(R.id.electricTv))

        info.tap(R.id.scanBroadcastSwitch)
        val advert = open<AssetsBroadcastRealTepActivity>(info.next())
        // The switch is set directly; the change only goes to the logger when rightTv is tapped.
        advert.findViewById<Switch>(R.id.msgSwitch).isChecked = true
        advert.tap(R.id.rightTv)
        // 14 outside config mode → F1 → 13 (this firmware supports it) → 93 → 1401 again → 94
        assertTrue(run { logger().realTimeAdvert })
        assertTrue(logger().configMode)
        assertTrue(run { ShadowDialog.getLatestDialog()?.isShowing == true })
    }

    @Test
    fun olderFirmwareRefusesTheAdvertSwitchOutsideConfigMode() {
        val hub = connect("21050002")
        hub.tap(R.id.basicMessage)
        val info = open<C100BBasicMessageActivity>(hub.next())
        assertTrue(run { info.text(R.id.realTimeSwitchTv) == "关闭" })
        info.tap(R.id.scanBroadcastSwitch)
        val advert = open<AssetsBroadcastRealTepActivity>(info.next())
        advert.findViewById<Switch>(R.id.msgSwitch).isChecked = true
        advert.tap(R.id.rightTv)
        assertTrue(run { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertFalse(logger("21050002").realTimeAdvert)
    }

    @Test
    fun realMeasureShowsTheLiveReading() {
        val hub = connect()
        hub.tap(R.id.realMeasure)
        val live = open<AssetsRealMeasureActivity>(hub.next())
        assertTrue(run { live.text(R.id.realTimeTv).startsWith("20") })
        // Temperature is kept in tenths, so a temp10 of 253 must be shown as "25.3".
        assertEquals((logger().live().temp10 / 10.0).toString(), live.text(R.id.tepTv))
        // Humidity is compared as a Float string, so a value of 60 must appear as "60.0".
        assertEquals(logger().live().hum.toFloat().toString(), live.text(R.id.humTv))
    }
}
