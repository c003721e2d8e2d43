/*
 * Checks the tag log read on the record screen, after @Before has started logging with the saved
 * defaults. readLog taps once during the start delay, then advances the clock past all ten samples
 * and taps again. passUploadTip sends the upload through the tip screen and routes its result
 * back. The tests then check the chart page, the cover-then-force upload count, a failed upload's
 * toast, the Room rows and table, and the Excel and PDF exports with their shares. The last test
 * shows a removed tag gives the read error.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.tag.TagTestSupport
import com.eldatec.mvp.ui.activity.assets.uhf.read.UHFUpLoadTipActivity
import com.eldatec.persistence.ZKSDatabase
import com.eldatec.serverFailsWith
import com.eldatec.stubs.devices.ShadowNfcV
import com.eldatec.stubs.devices.ShadowPageWebView
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.weight.LollipopFixedWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Read the tag log (code 27): chart page, Room, upload (POST nfc/result, cover -> force), table, Excel/PDF share. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowNfcV::class, ShadowPageWebView::class])
class TagNFCRecordActivityTest : TagTestSupport() {

    private lateinit var timing: TagTimingMeasureActivity

    /** The saved default settings (delay 1 min, every 5 s, 10 samples, -20..40 °C, standard mode) started on the tag. */
    @Before
    fun startTagLogging() {
        // Stored before any screen opens. With this value, the tests expect the upload button to
        // open UHFUpLoadTipActivity.
        MmkvKeyValueMgr.put("TagUpLoadTip", false)
        timing = openNfcMain().let { it.click(R.id.tagTimingMeasure); it.next(TagTimingMeasureActivity::class.java) }
        startLogging(timing)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The record screen with the tag's whole log read (code 27), after the delay and the 10 samples. */
    private fun readLog(): TagNFCRecordActivity {
        timing.click(R.id.resultBt)
        val record = timing.next(TagNFCRecordActivity::class.java)
        // The first tap comes during the one-minute delay, so the screen only reports that it is
        // waiting.
        tapAndWait(record) { toast() == record.getString(R.string.currently_temperature_measurement_delay_wait) }
        // 60 s delay plus 10 samples at 5 s each is 110 s, so every sample is there and the
        // counter must read "10 / 10".
        tag.advance(60 + 50.0)
        tapAndWait(record) { text(record, R.id.counterTv) == "10 / 10" }
        return record
    }

    /** Confirms the upload tip screen the record screen opened for its result. */
    private fun passUploadTip(record: TagNFCRecordActivity) {
        record.click(R.id.upload_nfc)
        val tipIntent = record.started()!!
        assertEquals(UHFUpLoadTipActivity::class.java.name, tipIntent.component?.className)
        val tip = open(UHFUpLoadTipActivity::class.java, tipIntent)
        tip.click(R.id.sureTv)
        // The tip's result is delivered by hand, and the record screen proceeds with the upload
        // only after receiving it.
        shadowOf(record).receiveResult(tipIntent, shadowOf(tip).resultCode, shadowOf(tip).resultIntent)
    }

    @Test
    fun logIsChartedStoredAndUploadedThenCoveredWithForce() {
        val record = readLog()
        assertEquals(record.getString(R.string.measurement_complete), text(record, R.id.statusTv))
        assertEquals("1122334455661DE0", text(record, R.id.UIDTv))
        val view = record.findViewById<LollipopFixedWebView>(R.id.webView)
        val web = shadowOf(view)
        assertEquals("file:///android_asset/nfc.html", web.lastLoadedUrl)
        val page = record.assets.open("nfc.html").bufferedReader().readText()
        assertTrue(page.contains("chart_box") && page.contains("setOptions") && page.contains("chart: function"))
        // Robolectric does not load pages, so the page-finished callback is called directly to
        // make the screen inject its chart script.
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl) // the page loaded: the chart script goes in
        assertTrue(web.lastEvaluatedJavascript.contains("Highcharts.chart('chart_box'"))

        passUploadTip(record)
        assertTrue(settle { dialogMessage() == "成功 10 个，失败 0 个" })
        confirmDialog()
        passUploadTip(record)
        assertTrue(settle { dialogMessage() == "该标签在此时间段已有数据，是否覆盖？" })
        confirmDialog()
        // The cover dialog's confirm sends the upload again with force, which succeeds. The count
        // below drains the mock server's queue with a zero timeout, which returns null once empty
        // and so ends the sequence.
        assertTrue(settle { dialogMessage() == "成功 10 个，失败 0 个" })
        // the first upload, the one the server answered "cover", and the one sent again with force
        assertEquals(3, generateSequence { server.mockWebServer.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
            .count { it.path!!.contains("nfc/result") })

        // The next request fails, and its server message must surface as a toast.
        serverFailsWith("服务器维护中")
        passUploadTip(record)
        assertTrue(settle { toast() == "服务器维护中" })
    }

    @Test
    fun tableExcelAndPdfAreExportedAndShared() {
        val record = readLog()
        // the samples reach Room in the background; the table opens when they are all there
        val rows = ZKSDatabase.getInstance(record).tagDao().queryAllTagInfo()
        // Each poll takes the current rows from the query's stream. The samples are written in the
        // background, so all 10 may not be there yet.
        assertTrue(settle { rows.blockingFirst().size == 10 })
        record.click(R.id.data_sheet)
        record.next(NFCTableActivity::class.java)

        // Both exports go through the same export dialog. menu1 gives Excel (type 0) and menu2
        // gives PDF (type 1), each file stored under its own folder.
        for ((menu, dir) in listOf(R.id.menu1 to "Excel", R.id.menu2 to "PDF")) {
            // Robolectric's WebView has no renderer and measures 0 x 0: give the chart the size a phone gives it
            record.click(R.id.export_nfc)
            record.findViewById<View>(R.id.webView).apply { right = 320; bottom = 300 }
            ShadowDialog.getLatestDialog().findViewById<View>(menu).performClick()
            val xls = record.next(NFCxlsActivity::class.java)
            assertEquals(if (dir == "PDF") 1 else 0, xls.type)
            // Waits until the export screen has loaded its generated HTML through
            // loadDataWithBaseURL.
            assertTrue(settle { shadowOf(xls.findViewById<LollipopFixedWebView>(R.id.webView)).lastLoadDataWithBaseURL != null })
            shadowOf(xls).clickMenuItem(R.id.menuRight)
            var share: Intent? = null
            assertTrue(settle { share = shadowOf(xls).nextStartedActivity; share != null })
            assertEquals(Intent.ACTION_CHOOSER, share!!.action)
            @Suppress("DEPRECATION")
            val uri = share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The shared URI's last segment names the file inside the app's EldaTec/NFC folder for
            // that format, and it must not be empty.
            val file = File(xls.getExternalFilesDir("/EldaTec/NFC/$dir"), uri.lastPathSegment!!)
            assertTrue(uri.toString(), file.length() > 0)
        }
    }

    @Test
    fun tagTakenAwayGivesReadError() {
        timing.click(R.id.resultBt)
        val record = timing.next(TagNFCRecordActivity::class.java)
        // The tag is taken away right after the tap, so the read fails and a retry toast is shown.
        tag.tap(record)
        tag.takeAway()
        assertTrue(settle { toast() == record.getString(R.string.read_error_retory) })
    }
}
