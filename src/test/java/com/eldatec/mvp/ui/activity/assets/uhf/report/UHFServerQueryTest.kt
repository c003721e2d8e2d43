/*
 * Uploads a tag's log, then queries the server for it twice from the operation dialog: once as a
 * report opened in a PDF view and once as a curve page loaded in a web view. The second test
 * checks the query screen's refusals: an end before the start, and a span with no data for a tag
 * that never uploaded. Each query's end is set an hour ahead so the span covers samples logged
 * moments before.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.report

import android.webkit.WebView
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.tag.report.TagQueryResultActivity
import com.eldatec.mvp.ui.activity.assets.uhf.UhfTestSupport
import com.eldatec.mvp.ui.activity.assets.uhf.curve.UHFCurveQueryActivity
import com.eldatec.mvp.ui.activity.assets.uhf.curve.UHFCurveResultActivity
import com.eldatec.loadedPage
import com.eldatec.stubs.devices.ShadowPageWebView
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The server's report (GET nfc/report → PDF) and curve page of a tag's uploaded data, by its EPC. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class UHFServerQueryTest : UhfTestSupport() {

    /** The time picker's pick: the query span ends an hour from now, after the logged samples. */
    private fun android.app.Activity.spanToAnHourAhead() {
        // Written straight into the end-time view in the picker's minute format. 3_600_000 ms is
        // one hour.
        findViewById<TextView>(R.id.endTime).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(System.currentTimeMillis() + 3_600_000))
    }

    @Test
    fun reportAndCurveOfAnUploadedLog() {
        val catalogue = inventory()
        catalogue.startLogging(epcs[0])
        // The upload must succeed first so that the server has samples for both queries.
        assertTrue(catalogue.readLog(epcs[0]).upload().contains("成功 10 个"))
        confirm()

        catalogue.operate(epcs[0], R.id.dataReport)
        val query = open(catalogue.started(), UHFReportQueryActivity::class.java)
        assertEquals(epcs[0], query.findViewById<TextView>(R.id.epcTv).text.toString())
        query.spanToAnHourAhead()
        query.click(R.id.readBt)
        val intent = query.started()
        // The report is requested by uid, the EPC's last 12 digits, not by the EPC shown on the
        // query screen.
        assertEquals(uids[0], intent?.getStringExtra("uID"))
        val report = open(intent, TagQueryResultActivity::class.java)
        // A PDF with at least one page means the report arrived and was rendered.
        assertTrue(settle { report.findViewById<PDFView>(R.id.pdfView).pageCount > 0 })

        catalogue.operate(epcs[0], R.id.dataCurve)
        val curveQuery = open(catalogue.started(), UHFCurveQueryActivity::class.java)
        curveQuery.spanToAnHourAhead()
        curveQuery.click(R.id.readBt)
        val curve = open(curveQuery.started(), UHFCurveResultActivity::class.java)
        val web = shadowOf(curve.findViewById<WebView>(R.id.webView))
        // The assertion message shows the loaded URL when uid or starttime is missing.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("uid=${uids[0]}&starttime="))
        // the chart site's page of that tag: its 10 uploaded readings
        val page = loadedPage(curve).lines
        // dropWhile keeps the header line starting with 时间, so one is subtracted: 11 lines left
        // means 10 readings.
        assertEquals(page.toString(), 10, page.dropWhile { !it.startsWith("时间") }.size - 1)
    }

    @Test
    fun aSpanEndingBeforeItStartsOrWithoutDataIsRefused() {
        val catalogue = inventory()
        catalogue.operate(epcs[1], R.id.dataReport)
        val query = open(catalogue.started(), UHFReportQueryActivity::class.java)
        // A fixed end long past falls before the default start, which the screen refuses with a
        // toast.
        query.findViewById<TextView>(R.id.endTime).text = "2020-01-01 00:00"
        query.click(R.id.readBt)
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast())

        query.spanToAnHourAhead()
        query.click(R.id.readBt)
        // epcs[1] never uploaded, so the result screen opens and then shows a toast saying the
        // span has no data.
        open(query.started(), TagQueryResultActivity::class.java)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "该标签在此时间段没有数据" })
    }
}
