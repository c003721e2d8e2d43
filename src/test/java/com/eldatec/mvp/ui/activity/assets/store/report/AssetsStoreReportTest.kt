/*
 * Checks the cold-store report flow end to end against the mock server, reusing the waybill test
 * support to launch screens and read toasts. report() opens the store detail for id 1, waits for
 * its devices and follows dataReport to the report screen; export() taps reportTv and opens the
 * export screen from the started intent. One test narrows the probes through the multiple-probe
 * picker, sets a 20-hour window at a 60-minute frequency, and checks the downloaded PDF's rows and
 * the share intent. The other test checks the empty-probe refusal and a failure message from the
 * server.
 */
package com.eldatec.mvp.ui.activity.assets.store.report

import android.content.Intent
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.rowTimes
import com.eldatec.mvp.ui.activity.assets.store.detail.AssetsStoreDetailActivity
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.serverFailsWith
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Cold-store report: store detail "dataReport" -> AssetsStoreReportActivity (probes picked in
 * MultipleTargetProbeActivity, a typed frequency) -> AssetsStoreDataExportActivity (POST report/coldstore, the PDF downloaded, shown, shared).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AssetsStoreReportTest : WayBillTestSupport() {

    private fun report(): AssetsStoreReportActivity {
        // Store id 1 is opened directly, and its detail must list devices before dataReport is
        // tapped.
        val detail = launch(AssetsStoreDetailActivity::class.java, Intent().putExtra("id", 1).putExtra("assetName", "一号冷库"))
        assertTrue(settle { detail.assetsStoreDetailAdapter.data.isNotEmpty() })
        detail.click(R.id.dataReport)
        val intent = detail.started()!!
        assertEquals(AssetsStoreReportActivity::class.java.name, intent.component?.className)
        return launch(AssetsStoreReportActivity::class.java, intent)
    }

    private fun AssetsStoreReportActivity.export(): AssetsStoreDataExportActivity {
        click(R.id.reportTv)
        val intent = started()!!
        assertEquals(AssetsStoreDataExportActivity::class.java.name, intent.component?.className)
        return launch(AssetsStoreDataExportActivity::class.java, intent)
    }

    @Test
    fun thePickedProbesReportIsDownloadedShownAndShared() {
        val report = report()
        val head = report.findViewById<TextView>(R.id.headTv)
        // The report screen starts with all three probes of the store's device, joined by commas.
        assertEquals("86200001001,86200001002,86200001003", head.text.toString())
        // keep only the first probe: the picker's taps, its save, its result back in the report screen
        report.click(R.id.aimHeadContain)
        val pickIntent = report.started()!!
        val pick = launch(MultipleTargetProbeActivity::class.java, pickIntent)
        // Tapping tags 1 and 2 of row 0 deselects those probes, so saving returns only probe
        // 86200001001.
        pick.assetsTargetProbeAdapter.tagClicklistener!!.onClick(0, 1, 0)
        pick.assetsTargetProbeAdapter.tagClicklistener!!.onClick(0, 2, 0)
        shadowOf(pick).clickMenuItem(R.id.menuRight)
        // The picker's result is handed back by hand as the report screen's activity result,
        // because Robolectric passes no result between separately built activities.
        shadowOf(report).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("86200001001", head.text.toString())
        // the last 20 hours, one row an hour (the probe reads every half hour)
        report.findViewById<TextView>(R.id.startTimeTv).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(System.currentTimeMillis() - 20 * 3600_000L))
        // The start time is set 20 hours before now in the screen's yyyy-MM-dd HH:mm format, and
        // the frequency to 60 minutes.
        report.type(R.id.frequency, "60")

        val export = report.export()
        val pdf = export.findViewById<PDFView>(R.id.pdfView)
        // The PDF arrives asynchronously, and pdf.file stays null until it is shown.
        assertTrue(settle { pdf.file != null })
        // The file's first four bytes must be the PDF signature %PDF.
        assertTrue(pdf.file.readBytes().copyOf(4).contentEquals("%PDF".toByteArray()))
        // Each table row's timestamp is parsed to epoch milliseconds so the gaps between rows can
        // be compared.
        val rows = pdf.file.rowTimes().map { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(it)!!.time }
        // (the first hour may start inside the window)
        assertTrue(rows.toString(), rows.size >= 19 && rows.zipWithNext { a, b -> b - a }.drop(1).all { it == 3600_000L })
        shadowOf(export).clickMenuItem(R.id.menuRight)
        val share = export.started()!!
        // Either a chooser or a direct ACTION_SEND counts as sharing.
        assertTrue(share.toString(), share.action == Intent.ACTION_CHOOSER || share.action == Intent.ACTION_SEND)
    }

    @Test
    fun noProbeIsRefusedAndAFailedReportShowsTheServersMessage() {
        val report = report()
        // An empty probe field must stop the export on the screen itself with
        // target_probe_cannot_empty.
        report.findViewById<TextView>(R.id.headTv).text = ""
        report.click(R.id.reportTv)
        assertEquals(report.getString(R.string.target_probe_cannot_empty), toast())
        report.findViewById<TextView>(R.id.headTv).text = "86200001001"
        // serverFailsWith makes the following report request fail with this message.
        serverFailsWith("该时间段没有数据")
        report.export()
        // the toast before it is still the latest until the server's answer arrives
        assertTrue(settle { toast() == "该时间段没有数据" })
    }
}
