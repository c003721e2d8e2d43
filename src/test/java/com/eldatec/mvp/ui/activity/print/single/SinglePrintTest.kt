/*
 * Tests printing one sensor's readings: its options screen, the HTML preview, then either the
 * Bluetooth printer or a PDF export. One test starts from an asset's chart menu and another from a
 * waybill's device chart; both must reach the same SinglePrintPreviewActivity. The options screen
 * refuses a preview until the temperature limits are filled in. The chosen time order is carried
 * through to the row order inside the downloaded PDF. The waybill test makes the server fail just
 * before the PDF request, so the export screen shows the server's message.
 */
package com.eldatec.mvp.ui.activity.print.single

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.rowTimes
import com.eldatec.mvp.ui.activity.print.PrintTestSupport
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import com.eldatec.mvp.ui.activity.waybill.print.WayBillChatActivity
import com.eldatec.mvp.ui.activity.waybill.print.WayBillPrintActivity
import com.eldatec.serverFailsWith
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * One sensor's readings printed: chart print menu -> SinglePrintActivity (config/company, printheadrule/) ->
 * SinglePrintPreviewActivity (printheadrule/detail, report/getsensordata, report/getsensormaxandmin) -> the
 * Bluetooth printer, or -> PDFExportActivity (report/getsensorpdf in the order picked, then the file downloaded and shown).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SinglePrintTest : PrintTestSupport() {

    /**
     * The table header is filled in from a request, so the test waits until its text is non-empty
     * before touching the form.
     */
    private fun SinglePrintActivity.headerLoaded() =
        assertTrue(settle { findViewById<TextView>(R.id.spoTableHeader).text.isNotEmpty() })

    @Test
    fun theChartsHourIsPreviewedThenPrintedOrExportedAsPdf() {
        val (chart, _) = openChart()
        shadowOf(chart).clickMenuItem(R.id.menuRight)
        val options = next(chart, SinglePrintActivity::class.java)
        options.headerLoaded()
        // the temperature limits are required
        options.click(R.id.spoPrintPreview)
        // With no limits typed, the preview button shows the lowest-temperature prompt and stays
        // on this screen.
        assertEquals(options.getString(R.string.please_enter_lowest_temperature), toast())
        options.type(R.id.spoMinTemperature, "2")
        options.type(R.id.spoMaxTemperature, "8")
        // newest first
        options.findViewById<ViewGroup>(R.id.spoTimeSequence).getChildAt(1).performClick()
        options.click(R.id.spoPrintPreview)
        val preview = next(options, SinglePrintPreviewActivity::class.java)
        val page = preview.webPage()
        // the rule's title, the channel, and the seed's last reading of 车厢前部 (4.3 ℃)
        assertTrue(page, page.contains("冷链运输温度记录单") && page.contains("86100001001") && page.contains(">4.3<"))

        // The preview's print button opens the Bluetooth printer screen with the preview's
        // content.
        preview.click(R.id.spoPrintPreview)
        val printer = next(preview, BlueToothPrintActivity::class.java)
        // nothing is printed before a printer is connected
        shadowOf(printer).clickMenuItem(R.id.menuRight)
        assertEquals("连接异常,无法打印数据.", toast())
        val printed = printer.printOnZks()
        assertTrue(printed, printed.contains("冷链运输温度记录单") && printed.contains("4.3"))

        // The preview's menu action opens the PDF export, not the printer.
        shadowOf(preview).clickMenuItem(R.id.menuRight)
        val pdf = next(preview, PDFExportActivity::class.java)
        val view = pdf.findViewById<PDFView>(R.id.pdfView)
        // The PDF is requested and downloaded asynchronously, so the view has no file until the
        // download finishes.
        assertTrue(settle { view.file != null })
        // The first four bytes must be the PDF signature, which shows a real PDF file was saved
        // rather than an error body.
        assertTrue(view.file.readBytes().copyOf(4).contentEquals("%PDF".toByteArray()))
        assertEquals(1, view.pageCount)
        val rows = view.file.rowTimes()
        // rowTimes reads each row's time from the PDF. More than one row, in descending order,
        // shows that the newest-first choice reached the request.
        assertTrue(rows.toString(), rows.size > 1 && rows == rows.sortedDescending())
    }

    @Test
    fun aWaybillSensorPrintsThroughTheSamePreviewAndAFailedPdfShowsTheServersMessage() {
        val info = launch(WayBillInfoActivity::class.java, Intent().putExtra("id", 1))
        assertTrue(settle { info.wayBillInfoDeviceAdapter.data.isNotEmpty() })
        // Tapping the first device row opens that device's chart.
        info.wayBillInfoDeviceAdapter.onItemClickListener.onItemClick(info.wayBillInfoDeviceAdapter, info.window.decorView, 0)
        val chart = next(info, WayBillChatActivity::class.java)
        shadowOf(chart).clickMenuItem(R.id.menuRight)
        val options = next(chart, WayBillPrintActivity::class.java)
        // The same header wait as headerLoaded, done inline because this is a different activity
        // class.
        assertTrue(settle { options.findViewById<TextView>(R.id.spoTableHeader).text.isNotEmpty() })
        options.type(R.id.spoMinTemperature, "2")
        options.type(R.id.spoMaxTemperature, "8")
        options.click(R.id.spoPrintPreview)
        val preview = next(options, SinglePrintPreviewActivity::class.java)
        assertTrue(preview.webPage().contains("86100001001"))

        // Set after the preview has loaded, so that only the PDF request that follows fails.
        serverFailsWith("测点不存在")
        shadowOf(preview).clickMenuItem(R.id.menuRight)
        next(preview, PDFExportActivity::class.java)
        // The export screen shows the server's message as a toast.
        assertEquals("测点不存在", toast())
    }
}
