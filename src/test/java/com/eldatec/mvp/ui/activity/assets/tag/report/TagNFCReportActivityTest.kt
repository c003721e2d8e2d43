/*
 * Checks the two lookups by UID on the NFC main screen: the server report and the curve page. Each
 * query screen is kept as an ActivityController, so the test can drive it through returning from
 * the result screen. Then it checks that a tag tap still fills the UID. The report test goes from
 * an empty query to one with no server data, and then to the seeded UID over 72 hours, whose PDF
 * is shown and shared. The curve test checks the loaded chart URL and the readings found on the
 * loaded page.
 */
package com.eldatec.mvp.ui.activity.assets.tag.report

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.tag.TagTestSupport
import com.eldatec.mvp.ui.activity.assets.tag.curve.TagCurveQueryActivity
import com.eldatec.mvp.ui.activity.assets.tag.curve.TagCurveResultActivity
import com.eldatec.stubs.devices.ShadowNfcV
import com.eldatec.loadedPage
import com.eldatec.stubs.devices.ShadowPageWebView
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.github.barteksc.pdfviewer.PDFView
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The server's report (GET nfc/report -> PDF -> show -> share) and curve of a tag by UID. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowNfcV::class, ShadowPageWebView::class])
class TagNFCReportActivityTest : TagTestSupport() {

    /** The seeded tag E004015012345678 logged 50 to 48 hours ago. */
    private val seededUid = "E004015012345678"

    @Test
    fun reportOfATagIsDownloadedShownAndShared() {
        val main = openNfcMain()
        main.click(R.id.tagDataReport)
        // The controller is kept, not just the activity, so its lifecycle can be stepped by hand
        // later.
        val screen = Robolectric.buildActivity(TagNFCReportActivity::class.java, main.started()).setup()
        val query = screen.get()
        query.click(R.id.readBt)
        // An empty UID is refused with a toast and nothing is started.
        assertEquals(query.getString(R.string.please_enter_uid), toast())
        query.click(R.id.autoTv)
        tapAndWait(query) { query.findViewById<EditText>(R.id.uIDEt).text.toString() == "1122334455661DE0" }

        // this tag has nothing on the server in the last hour
        query.click(R.id.readBt)
        val none = query.next(TagQueryResultActivity::class.java)
        assertTrue(settle { toast() == "该标签在此时间段没有数据" })
        // With no PDF, the share icon stays invisible.
        assertEquals(View.INVISIBLE, none.findViewById<View>(R.id.rightIv).visibility)
        // back from the result screen, a tap fills the UID again
        screen.pause().stop().restart().resume()
        // Clears the field, so the wait below can only succeed once the tap has filled it again.
        query.type(R.id.uIDEt, "")
        query.click(R.id.autoTv)
        tapAndWait(query) { query.findViewById<EditText>(R.id.uIDEt).text.toString() == "1122334455661DE0" }

        query.type(R.id.uIDEt, seededUid)
        // Moves the start 72 hours back, a window that covers the seeded 50-to-48-hour log.
        query.findViewById<TextView>(R.id.startTime).text = DateUtils().getHourseRoll(72)
        query.click(R.id.readBt)
        val result = query.next(TagQueryResultActivity::class.java)
        assertTrue(settle { result.findViewById<View>(R.id.rightIv).visibility == View.VISIBLE })
        // A page count above zero shows the viewer actually opened the downloaded PDF.
        assertTrue(result.findViewById<PDFView>(R.id.pdfView).pageCount > 0)
        result.findViewById<View>(R.id.rightIv).performClick()
        // The share icon starts a chooser right away, without an async step, so no settle is
        // needed.
        val share = shadowOf(result).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
    }

    @Test
    fun curveOfATagShowsTheChartPageOfItsUidWithItsReadings() {
        val main = openNfcMain()
        main.click(R.id.tagCurve)
        // The curve query is opened from the intent the main screen started, with its controller
        // kept for the lifecycle steps below.
        val screen = Robolectric.buildActivity(TagCurveQueryActivity::class.java, main.started()).setup()
        val query = screen.get()
        query.click(R.id.readBt)
        assertEquals(query.getString(R.string.please_enter_uid), toast())
        query.type(R.id.uIDEt, seededUid)
        query.findViewById<TextView>(R.id.startTime).text = DateUtils().getHourseRoll(72)
        query.click(R.id.readBt)
        val curve = query.next(TagCurveResultActivity::class.java)
        val web = shadowOf(curve.findViewById<WebView>(R.id.webView))
        // The URL must carry the UID and the start time as query parameters and end its parameters
        // with a sign value.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith(AppSetting.NFCURL + "?uid=$seededUid&starttime=") && web.lastLoadedUrl.contains("&sign="))
        // the chart site's page of that tag: its seeded readings (50 h ago, every 10 min)
        val page = loadedPage(curve).lines
        // Each reading must end some line of the page, preceded by a space, so "4.1" matches "...
        // 4.1" but not "14.1".
        assertTrue(page.toString(), listOf("4.1", "4.3", "4.4", "4.2").all { v -> page.any { it.endsWith(" $v") } })
        // back from the curve, a tag tapped fills the UID
        screen.pause().stop().restart().resume()
        query.click(R.id.autoTv)
        tapAndWait(query) { query.findViewById<EditText>(R.id.uIDEt).text.toString() == "1122334455661DE0" }
    }
}
