/*
 * Reaches the report screen from the in-transit detail (waybill 1) and walks the report flow. A
 * sensor is picked in WayBillMeasurePointActivity, whose result is handed back to the report
 * screen, and then the interval is checked. The next button opens WayBillReportShowActivity, which
 * downloads and displays a PDF and shares it through a chooser. A second test makes the server
 * fail and checks that both the report request and the sensor list show its message.
 */
package com.eldatec.mvp.ui.activity.waybill.report

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import com.eldatec.serverFailsWith
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** The detail's report: sensors (GET waybill/sensors), POST waybill/report, the PDF downloaded, shown and shared. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillReportActivityTest : WayBillTestSupport() {

    /**
     * Returns only the report screen; the detail is needed just to produce the intent that starts
     * it.
     */
    private fun openFromDetail(): WayBillReportActivity {
        val info = launch(WayBillInfoActivity::class.java, Intent().putExtra("id", 1))
        settle { info.findViewById<TextView>(R.id.codeTv).text.toString() == "WB20240001" }
        info.click(R.id.report)
        return launch(WayBillReportActivity::class.java, info.started())
    }

    /** Opens the measure point picker, ticks the sensor shown as [title] and confirms. */
    private fun WayBillReportActivity.pickSensor(title: String): WayBillMeasurePointActivity {
        click(R.id.measurePointLL)
        // The picker is started for a result, so its intent comes from the started-for-result
        // queue, and the picker is launched from that intent.
        val asked = shadowOf(this).nextStartedActivityForResult
        val points = launch(WayBillMeasurePointActivity::class.java, asked.intent)
        settle { points.wayBillMeasurePointAdapter.data.isNotEmpty() }
        points.clickRow(R.id.recyclerView, title)
        shadowOf(points).clickMenuItem(R.id.menuRight)
        // The picker's own result code and intent are passed back, so the report screen receives
        // exactly what confirming set.
        shadowOf(this).receiveResult(asked.intent, shadowOf(points).resultCode, shadowOf(points).resultIntent)
        return points
    }

    @Test
    fun aSensorsReportIsDownloadedShownAndShared() {
        val report = openFromDetail()
        report.click(R.id.nextBtn)
        // Before any sensor is picked, next is refused with the please-select message.
        assertEquals(report.getString(R.string.please_select_measure_point), ShadowToast.getTextOfLatestToast())
        report.pickSensor("车厢前部")
        // The report screen shows the picked row's serial, not its title 车厢前部.
        assertEquals("86100001001", report.findViewById<TextView>(R.id.measurePointTv).text.toString())
        report.type(R.id.intervalEt, "0")
        report.click(R.id.nextBtn)
        // An interval of 0 is refused; 10 is accepted below.
        assertEquals(report.getString(R.string.data_frequency_greater_than_0), ShadowToast.getTextOfLatestToast())

        report.type(R.id.intervalEt, "10")
        report.click(R.id.nextBtn)
        val show = launch(WayBillReportShowActivity::class.java, report.started(WayBillReportShowActivity::class.java))
        val pdf = show.findViewById<PDFView>(R.id.pdfView)
        assertTrue(settle { pdf.file != null })
        // The file name starts with the sensor serial and an underscore. A non-empty, one-page
        // file shows that the download completed.
        assertTrue(pdf.file!!.name.startsWith("86100001001_") && pdf.file!!.length() > 0)
        assertEquals(1, pdf.pageCount)

        shadowOf(show).clickMenuItem(R.id.menuRight)
        val chooser = shadowOf(show).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared stream must be a content URI from the app's FileProvider authority pointing
        // at the same downloaded file.
        assertEquals("content://com.eldatec.fileprovider", "${stream.scheme}://${stream.authority}")
        assertTrue(stream.path!!.endsWith(pdf.file!!.name))
    }

    @Test
    fun serverFailuresShowTheirMessage() {
        val report = openFromDetail()
        report.pickSensor("车厢前部")
        report.type(R.id.intervalEt, "10")
        // The server fails only from here on; the order matters, because the sensor pick above
        // must still succeed.
        serverFailsWith("报告生成失败")
        report.click(R.id.nextBtn)
        assertEquals("报告生成失败", toast())
        report.click(R.id.measurePointLL)
        val points = launch(WayBillMeasurePointActivity::class.java, shadowOf(report).nextStartedActivityForResult.intent)
        // With the failure still in place, the picker's sensor load shows the same message on its
        // error page.
        assertEquals("报告生成失败", points.errorText())
    }
}
