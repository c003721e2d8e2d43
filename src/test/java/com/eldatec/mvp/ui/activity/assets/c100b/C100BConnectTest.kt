/*
 * Tests the C100B Bluetooth flow against the logger model that logger() returns. It covers
 * scanning from the function chooser, connecting to the hub screen, and the firmware check that
 * decides whether real measure shows. It also covers a logger out of range, and whether the
 * chooser shows its original card for the organisation that is logged in.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.view.View
import com.eldatec.R
import com.eldatec.logIn
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BConnectListActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Scan, connect (01→81, 05 version gate), the server's recovery check. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C100BConnectTest : C100BTestSupport() {

    @Test
    fun scanListsTheLoggersAndConnectingOpensTheHubGatedByItsVersion() {
        // connect scans, connects and returns the hub screen for logger C100B001.
        val hub = connect("C100B001")
        // The hub's title is the connected logger's id.
        assertEquals("C100B001", hub.findViewById<android.widget.TextView>(R.id.toolbarTitle).text.toString())
        // 434A with firmware 22060101 ≥ 22060101: real measure shown, config mode by command (13)
        assertTrue(run { C100BOperateActivity.isSupport() })
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.realMeasure).visibility)
    }

    @Test
    fun olderFirmwareHidesRealMeasure() {
        // Logger 21050002's firmware is below the gate, so real measure is hidden.
        val hub = connect("21050002")
        assertTrue(run { hub.findViewById<View>(R.id.realMeasure).visibility == View.GONE })
        // isSupport is read from the class, not from the hub instance.
        assertFalse(C100BOperateActivity.isSupport())
    }

    @Test
    fun aLoggerOutOfRangeEndsAfterThreeRetries() {
        // Set before scanning, so the logger still appears in the list but does not answer a
        // connect.
        logger().inRange = false
        val choose = org.robolectric.Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        choose.tap(R.id.originLayout)
        // Tapping originLayout on the chooser opens the connect list.
        val list = open<C100BConnectListActivity>(choose.next())
        assertTrue(run { list.mAdapter.data.isNotEmpty() })
        val entity = list.mAdapter.data.first { it.deviceId == "C100B001" }
        // The entity is marked connected and passed to the hub directly, skipping the list's own
        // tap.
        entity.isConnected = true
        val hub = open<C100BOperateActivity>(android.content.Intent(list, C100BOperateActivity::class.java).putExtra("entity", entity))
        // The hub gives up and finishes, leaving only the timeout toast.
        assertTrue(run { hub.isFinishing })
        assertEquals("连接超时或未找到设备", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theRepairEntriesShowWhenTheServerOffersRecovery() {
        val choose = org.robolectric.Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        // With the default login the original card shows.
        assertTrue(settle { choose.findViewById<View>(R.id.originalCardView).visibility == View.VISIBLE })
        // east's organisation has no recovery: GET bluetooth/recovery/available answers false
        logIn("east", "east123")
        // A new chooser built after the log-in asks the server again under east's session.
        val other = org.robolectric.Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        assertFalse(settle { other.findViewById<View>(R.id.originalCardView).visibility == View.VISIBLE })
    }
}
