/*
 * Tests the multi-sensor print path of car 沪A12345. options() opens the print options from the car
 * detail and waits for the asset rule and the company block. One test previews, prints on ZKS,
 * confirms the typed company is kept, and exports a named PDF report. The other opens the header
 * template's items and sends them back as a result, then shows the server's message when they
 * cannot be read. text() reads a TextView's text by id.
 */
package com.eldatec.mvp.ui.activity.print.assets

import android.view.View
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarPDFExportActivity
import com.eldatec.mvp.ui.activity.print.PrintTestSupport
import com.eldatec.mvp.ui.activity.print.SpoTableHeaderItemActivity
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import com.eldatec.mvp.ui.activity.print.single.SpoTableHeaderSetActivity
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
 * A car's sensors printed together: detail "DataPrint" -> AssetsPrintActivity (config/company, printheadrule/, print
 * options in Room) -> AssetsPrintPreviewActivity (report/getmultisensorprintdatav3) -> the Bluetooth printer, or ->
 * AssetsCarReportActivity -> AssetsCarPDFExportActivity (report/getcustomdatacar, the file downloaded and shown);
 * header templates through SpoTableHeaderSetActivity -> SpoTableHeaderItemActivity (printheadrule/detail/{id}).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AssetsPrintTest : PrintTestSupport() {

    /**
     * Turns a TextView's text into a String so it can be compared with ==.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The car detail's DataPrint: the print options, with the asset rule and the company block loaded. */
    private fun options(): AssetsPrintActivity {
        val detail = carDetail()
        // The DataPrint button opens the print options. next() checks that class before launching
        // it.
        detail.click(R.id.carDataPrint)
        return next(detail, AssetsPrintActivity::class.java).also { o ->
            assertTrue(settle { o.text(R.id.spoTableHeader) == "资产打印模板" && o.findViewById<View>(R.id.configCompanyLL).isShown })
        }
    }

    @Test
    fun theCarsSensorsArePreviewedPrintedAndExportedAsAReportWithTheTypedCompanyKept() {
        val o = options()
        // Both of the car's sensors are targeted, joined by a comma.
        assertEquals("86100001001,86100001002", o.text(R.id.aimHeadTv))
        // the interval is required
        o.type(R.id.timeInterval, "")
        // An empty interval blocks the preview with its own toast.
        o.click(R.id.spoPrintPreview)
        assertEquals(o.getString(R.string.time_interval_cannot_empty), toast())
        o.type(R.id.timeInterval, "5")
        o.type(R.id.transportNameEt, "顺达物流")
        o.click(R.id.spoPrintPreview)
        // With an interval and a company typed, the preview opens. Its page is the HTML given to
        // the web view.
        val preview = next(o, AssetsPrintPreviewActivity::class.java)
        val page = preview.webPage()
        // the rule's title, the typed company, both sensors and the seed's last reading of 车厢前部
        assertTrue(page, listOf("资产温度记录单", "顺达物流", "车厢前部", "车厢后部", ">4.3<").all { it in page })

        preview.click(R.id.spoPrintPreview)
        // The preview's button leads to the Bluetooth print screen, where the printed text carries
        // the title and the reading 4.3.
        val printed = next(preview, BlueToothPrintActivity::class.java).printOnZks()
        assertTrue(printed, printed.contains("资产温度记录单") && printed.contains("4.3"))

        // the typed company is kept (Room print_option) for the next print
        val again = options()
        // A second options screen is loaded asynchronously, so the kept company is awaited rather
        // than read at once.
        assertTrue(settle { again.text(R.id.transportNameEt) == "顺达物流" })

        // The preview's right menu item goes on to the car report.
        shadowOf(preview).clickMenuItem(R.id.menuRight)
        val report = next(preview, AssetsCarReportActivity::class.java)
        // The file name prefix comes prefilled as 车辆任务报告.
        assertTrue(settle { report.text(R.id.fileNamePrefixEt) == "车辆任务报告" })
        report.type(R.id.fileNamePrefixEt, "")
        report.click(R.id.reportTv)
        // An empty prefix is refused with a toast.
        assertEquals(report.getString(R.string.task_report_file_name_prefix_cannot_empty), toast())
        report.type(R.id.fileNamePrefixEt, "沪A任务")
        report.click(R.id.reportTv)
        val pdf = next(report, AssetsCarPDFExportActivity::class.java).findViewById<PDFView>(R.id.pdfView)
        assertTrue(settle { pdf.file != null })
        // The downloaded file's name starts with the typed prefix.
        assertTrue(pdf.file.name, pdf.file.name.startsWith("沪A任务"))
        // Every PDF file begins with the bytes "%PDF". copyOf(4) pads a shorter file with zeros,
        // so a short or empty download also fails.
        assertTrue(pdf.file.readBytes().copyOf(4).contentEquals("%PDF".toByteArray()))
    }

    @Test
    fun theHeaderTemplatesItemsComeFromTheServerAndGoBackToTheOptions() {
        val o = options()
        o.click(R.id.spoTableHeaderSet)
        val set = next(o, SpoTableHeaderSetActivity::class.java)
        // The set screen lists one template, the asset print template.
        assertEquals(listOf("资产打印模板"), set.spoTableHeaderSetAdapter.data.map { it.name })
        // The decor view serves as the tapped child view. Tapping row 0 starts the item screen.
        set.spoTableHeaderSetAdapter.onItemChildClickListener.onItemChildClick(set.spoTableHeaderSetAdapter, set.window.decorView, 0)
        val setIntent = set.started()!!
        assertEquals(SpoTableHeaderItemActivity::class.java.name, setIntent.component?.className)
        val items = launch(SpoTableHeaderItemActivity::class.java, setIntent)
        // The template's items load from the server, 5 of them, the first being the title.
        assertTrue(settle { items.spoTableHeaderSetDetailAdapter.data.size == 5 })
        assertEquals("资产温度记录单", items.spoTableHeaderSetDetailAdapter.data[0].itemcontent)
        items.click(R.id.spoPrintPreview)
        // The item screen returns result code 4 with the items in a "map" extra, under key 2.
        assertEquals(4, shadowOf(items).resultCode)
        @Suppress("UNCHECKED_CAST")
        val map = shadowOf(items).resultIntent.getSerializableExtra("map") as Map<Int, List<*>>
        assertEquals(5, map[2]?.size)

        // the rule's items cannot be read: the server's message
        serverFailsWith("模板不存在")
        // (opened as the set screen first did, before the rule's items were kept in the map)
        launch(SpoTableHeaderItemActivity::class.java, android.content.Intent(setIntent).putExtra("map", HashMap<Int, Any>()))
        // The failure shows the server's message as a toast.
        assertEquals("模板不存在", toast())
    }
}
