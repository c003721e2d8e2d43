/*
 * Drives WayBillInfoActivity under Robolectric with a paused main looper and opens it by waybill
 * id. The server's fixed waybills cover each case: id 1 is in transit, id 3 is not shipped, id 4
 * is rejected and id 999 is unknown. Each test first waits until the code field shows the expected
 * number, because the detail loads asynchronously and nothing on the page is meaningful before
 * that. Clicks then go through the detail's buttons, dialog or list rows. The started intent is
 * read back to check which activity the detail opens and with which extras, and the chart and data
 * push screens are launched from those same intents.
 */
package com.eldatec.mvp.ui.activity.waybill.detail

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import com.eldatec.mvp.ui.activity.waybill.datapush.DataPushActivity
import com.eldatec.mvp.ui.activity.waybill.print.WayBillChatActivity
import com.eldatec.mvp.ui.activity.waybill.print.WayBillPrintActivity
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillOperateActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStartRunActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** The detail (GET waybillv2/full/{id}, waybill/waybilldeviceinfo) and the operations it opens. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillInfoActivityTest : WayBillTestSupport() {

    /**
     * Starts the detail with only the "id" extra, so each test picks its waybill state solely by
     * which id the server answers for.
     */
    private fun open(id: Int) = launch(WayBillInfoActivity::class.java, Intent().putExtra("id", id))

    /**
     * Returns a TextView's text as a String so it can be compared with plain literals in
     * assertEquals.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aWaybillInTransitShowsItsDataAndOffersDeliveryOrRejection() {
        val info = open(1)
        // The load is asynchronous under the paused looper, so every check below waits until the
        // code field shows this waybill.
        settle { info.text(R.id.codeTv) == "WB20240001" }
        assertEquals(info.getString(R.string.in_transit), info.text(R.id.stateTV))
        assertEquals("2~8", info.text(R.id.tempRangeTv))
        // In transit, the operate button is offered and shipment is hidden; the not-shipped
        // waybill in the next tests shows the reverse.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.operate).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.shipment).visibility)
        info.click(R.id.operate)
        // The operate click shows a MaterialDialog; ShadowDialog returns the latest dialog, and
        // the cast fails if a dialog of another type came last.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("签收", dialog.getActionButton(WhichButton.NEGATIVE).text.toString())
        assertEquals("拒收", dialog.getActionButton(WhichButton.POSITIVE).text.toString())
        // The negative button carries the receive choice (签收). It must open the operate screen
        // with state "1" and the same id 1.
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        // started() can give null, so the !! turns a click that launched nothing into a failure
        // here.
        val operate = info.started()!!
        assertEquals(WayBillOperateActivity::class.java.name, operate.component?.className)
        assertEquals("1", operate.getStringExtra("state"))
        assertEquals(1, operate.getIntExtra("id", -1))
    }

    @Test
    fun eachStateShowsOnlyItsOwnViews() {
        // isShown also requires every parent to be visible, so a view inside a hidden group counts
        // as not shown. The filter keeps the argument order, so each expected list below follows
        // the order of the ids passed.
        fun android.app.Activity.shown(vararg ids: Int) = ids.filter { findViewById<View>(it).isShown }
        val transit = open(1)
        settle { transit.text(R.id.codeTv) == "WB20240001" }
        // In transit, only the departure time and the operate button show out of these six views.
        assertEquals(listOf(R.id.sendTimeTv, R.id.operate), transit.shown(R.id.sendTimeTv, R.id.receiveTimeTitle, R.id.rejectReasonTv, R.id.operate, R.id.shipment, R.id.iceFloeInfo))
        val rejected = open(4)
        settle { rejected.text(R.id.codeTv) == "WB20240004" }
        // Rejected (id 4): the receive time, the reason and assstype show, but neither operate nor
        // data push does.
        assertEquals(listOf(R.id.receiveTimeTv, R.id.rejectReasonTv, R.id.assstype), rejected.shown(R.id.receiveTimeTv, R.id.rejectReasonTv, R.id.assstype, R.id.operate, R.id.data_push))
        val notShipped = open(3)
        settle { notShipped.text(R.id.codeTv) == "WB20240003" }
        // Not shipped (id 3): only the shipment button shows, with no times, reason or report.
        assertEquals(listOf(R.id.shipment), notShipped.shown(R.id.sendTimeTv, R.id.receiveTimeTv, R.id.rejectReasonTv, R.id.assstype, R.id.report, R.id.shipment))
    }

    @Test
    fun aWaybillNotShippedOffersShipment() {
        val info = open(3)
        settle { info.text(R.id.codeTv) == "WB20240003" }
        assertEquals(info.getString(R.string.not_shipped), info.text(R.id.stateTV))
        info.click(R.id.shipment)
        val ship = info.started()!!
        assertEquals(WayBillStartRunActivity::class.java.name, ship.component?.className)
        // The shipment screen receives the code and the organization id taken from the loaded
        // detail, not just the waybill id.
        assertEquals("WB20240003", ship.getStringExtra("code"))
        assertEquals(11, ship.getIntExtra("organizationId", -1))
    }

    @Test
    fun anUnknownWaybillShowsTheServersMessageOnItsErrorPage() {
        // Id 999 has no waybill, and the error page must show the server's own message text rather
        // than a fixed string.
        val info = open(999)
        assertEquals("运单不存在", info.errorText())
    }

    @Test
    fun aSensorRowOpensItsChartAndDataPushListsTheSensors() {
        val info = open(1)
        // The row click also needs the device adapter to be filled, because the device info comes
        // from its own request.
        settle { info.text(R.id.codeTv) == "WB20240001" && info.wayBillInfoDeviceAdapter.data.isNotEmpty() }
        // The row titled 车厢前部 is the sensor with serial 86100001001, as the chart's title and URL
        // show below.
        info.clickRow(R.id.wrecycleView, "车厢前部")
        // The chart is launched from the intent the row click started, so it gets exactly the
        // extras the detail put in.
        val chart = launch(WayBillChatActivity::class.java, info.started(WayBillChatActivity::class.java))
        assertEquals("86100001001", chart.text(R.id.toolbarTitle))
        // Walks the view tree breadth-first from webview_content, one level per sequence item, and
        // stops when a level has no children. This finds a WebView at any depth below the
        // container, or the container itself.
        val web = generateSequence(listOf<View>(chart.findViewById(R.id.webview_content))) { level ->
            level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().first()
        // The loaded chart page carries the sensor's serial as its "serial" query parameter.
        assertEquals("86100001001", Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("serial"))
        // The chart's right menu item opens printing for the same serial.
        shadowOf(chart).clickMenuItem(R.id.menuRight)
        assertEquals("86100001001", chart.started(WayBillPrintActivity::class.java)!!.getStringExtra("serial"))

        // Data push is opened from the same detail after the chart, so the detail must still
        // respond to clicks.
        info.click(R.id.data_push)
        val push = launch(DataPushActivity::class.java, info.started(DataPushActivity::class.java))
        assertEquals("WB20240001", push.findViewById<TextView>(R.id.waybillNumberTv).text.toString())
        // The two sensors of WB20240001 give two rows in sensorContainer.
        assertEquals(2, push.findViewById<ViewGroup>(R.id.sensorContainer).childCount)
    }
}
