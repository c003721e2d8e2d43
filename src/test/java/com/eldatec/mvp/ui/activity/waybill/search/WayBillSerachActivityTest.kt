/*
 * Exercises the waybill search screen, opened from the list's left menu item. A status is picked
 * in its picker and a waybill number comes back from the QR scanner. The search button then opens
 * WayBillSerachResultActivity, whose adapter must hold only the matching waybill. The tests also
 * check that a departure end earlier than its start is refused without opening anything, and that
 * the status picker shows its check image only on the status passed in.
 */
package com.eldatec.mvp.ui.activity.waybill.search

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.WayBillActivity
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStatusActivity
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** The list's search: status picker, scanned number, time checks, then the result list (GET waybillv2 with filters). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillSerachActivityTest : WayBillTestSupport() {

    /**
     * The search intent is taken from what the list started, so any extras the list adds are
     * included.
     */
    private fun openFromList(): WayBillSerachActivity {
        val list = launch(WayBillActivity::class.java)
        shadowOf(list).clickMenuItem(R.id.menuLeft)
        return launch(WayBillSerachActivity::class.java, list.started())
    }

    @Test
    fun aPickedStatusAndAScannedNumberFindTheWaybill() {
        val search = openFromList()
        // The status is chosen by its in-transit title in the picker's list.
        search.pick(R.id.statusLL, R.id.recyclerView, search.getString(R.string.in_transit))
        assertEquals(search.getString(R.string.in_transit), search.findViewById<TextView>(R.id.statusTv).text.toString())

        // Camera permission is granted before scanning, since the scan is expected to start
        // CaptureActivity right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        search.click(R.id.scnBtn)
        // Intents are skipped until the scanner's appears; first throws if the sequence ends
        // without it.
        val scan = generateSequence { shadowOf(search).nextStartedActivityForResult }
            .first { it.intent.component?.className == CaptureActivity::class.java.name }
        // The scanner is launched with the scanned text as "codedContent", and its result code and
        // intent are fed back to the search screen.
        val scanner = launch(CaptureActivity::class.java, Intent(scan.intent).putExtra("codedContent", "WB20240001"))
        shadowOf(search).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        search.click(R.id.btnSearch)
        val result = launch(WayBillSerachResultActivity::class.java, search.started(WayBillSerachResultActivity::class.java))
        settle { result.wayBillAdapter.data.isNotEmpty() }
        // The status together with the scanned number narrows the list to exactly WB20240001.
        assertEquals(listOf("WB20240001"), result.wayBillAdapter.data.map { it.code })
    }

    @Test
    fun aDepartureEndBeforeItsStartIsRefused() {
        val search = openFromList()
        // Only the end time is written below, so the check compares it with whatever start the
        // screen already holds and must find it earlier.
        search.findViewById<Switch>(R.id.runStartSwitch).isChecked = true
        search.findViewById<Switch>(R.id.runEndSwitch).isChecked = true
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.runEndLL).visibility)
        // what the time dialog writes into the departure end
        search.findViewById<TextView>(R.id.runEndTimeTv).text = "2026-01-01 10:00"
        search.click(R.id.btnSearch)
        assertEquals(search.getString(R.string.departure_end_time_greater_than_or_equal_start_time), ShadowToast.getTextOfLatestToast())
        // Nothing is started after the refusal, so the result screen never opens.
        assertNull(shadowOf(search).nextStartedActivity)
    }

    @Test
    fun theStatusPickerMarksOnlyTheCurrentStatusWithItsCheckImage() {
        // wayBillTypeCode 0 is the code the picker marks as in transit, as the assertion below
        // shows.
        val picker = launch(WayBillStatusActivity::class.java, Intent().putExtra("wayBillTypeCode", 0))
        val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // RecyclerView creates child views only on layout, so the list is measured and laid out
        // explicitly at 1080 by 4000 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // The marked rows are those whose tIm image is shown; isShown is false wherever a row
        // hides it.
        val marks = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tIm).isShown }
        assertEquals(listOf(picker.getString(R.string.in_transit)), marks.map { it.findViewById<TextView>(R.id.tNameTv).text.toString() })
        // The mark must also carry a drawable, not merely be visible.
        assertNotNull((marks[0].findViewById<View>(R.id.tIm) as ImageView).drawable)
    }
}
