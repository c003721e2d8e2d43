/*
 * Runs the catalogue's three batch menu items on both listed tags at a time scale of 1 and checks
 * each result screen's rows. The steps are a read of both tags, a start, a second start that each
 * tag refuses, and a stop with one tag out of the field.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.batch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldatec.R
import com.eldatec.mvp.model.entity.uhf.UHFTep
import com.eldatec.mvp.ui.activity.assets.uhf.UhfTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The catalogue's batch menu on every listed tag: read, start logging, stop. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UHFBatchTest : UhfTestSupport() {

    @Suppress("UNCHECKED_CAST")
    private fun rows(screen: android.app.Activity, count: Int): List<UHFTep> {
        // Waits until the screen's list holds exactly count rows before casting its data. The cast
        // is unchecked.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView).quick()
        assertTrue(settle { list.data.size == count })
        return list.data as List<UHFTep>
    }

    @Test
    fun readsStartsAndStopsEveryListedTag() {
        // At scale 1 the started logs keep running for the whole test, so the second start below
        // meets tags that are already logging.
        System.setProperty("eldatec.uhf.timescale", "1")
        val catalogue = inventory()
        shadowOf(catalogue).clickMenuItem(R.id.item_single)
        val read = rows(open(catalogue.started(), UHFBatchSingleActivity::class.java), 2)
        assertEquals(epcs.toSet(), read.map { it.epc }.toSet())
        assertTrue(read.all { it.isSucceed && it.voltage == "3.00" })

        shadowOf(catalogue).clickMenuItem(R.id.item_rtc)
        val settings = open(catalogue.started(), UHFBatchRTCActivity::class.java)
        settings.click(R.id.startRTC)
        // The settings screen's confirmation dialog must be submitted and the looper idled before
        // the result screen is started.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_submit).performClick()
        ShadowLooper.idleMainLooper()
        val started = rows(open(settings.started(), UHFBatchRTCResultActivity::class.java), 2)
        assertTrue(started.all { it.isSucceed })
        // tags that are logging are not started again
        settings.click(R.id.startRTC)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_submit).performClick()
        ShadowLooper.idleMainLooper()
        val again = rows(open(settings.started(), UHFBatchRTCResultActivity::class.java), 2)
        assertEquals(listOf("此标签已开启测温", "此标签已开启测温"), again.map { it.msg })

        // Only the first tag stays in the field, so stopping succeeds for epcs[0] and fails for
        // epcs[1]. The result screen still lists both tags because the catalogue listed both.
        System.setProperty("eldatec.uhf.tags", uids[0])
        shadowOf(catalogue).clickMenuItem(R.id.item_stop_rtc)
        confirm()
        val stopped = rows(open(catalogue.started(), UHFBatchStopRTCActivity::class.java), 2)
        // Results are looked up by EPC, so the order of the result rows does not matter.
        assertEquals(listOf(true, false), epcs.map { e -> stopped.first { it.epc == e }.isSucceed })
    }
}
