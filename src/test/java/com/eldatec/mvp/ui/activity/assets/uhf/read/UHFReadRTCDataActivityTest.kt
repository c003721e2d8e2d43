/*
 * Tests reading a UHF temperature tag's log. The data screen loads nfc.html with the readings, the
 * table screen renders them from the local database, upload posts them to nfc/result, and the
 * export screens build xls or pdf files to share. inventory() supplies the tag catalogue, and
 * startLogging plus readLog put a tag into logging and open its data screen. System properties set
 * the simulated tag's timescale and which tags answer, which reaches the start-delay and tag-fault
 * cases.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.read

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.uhf.UhfTestSupport
import com.eldatec.mvp.ui.activity.assets.uhf.export.UHFTableActivity
import com.eldatec.mvp.ui.activity.assets.uhf.export.UHFXlsActivity
import com.eldatec.serverFailsWith
import com.eldatec.stubs.devices.ShadowPageWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest

/** A tag's logged data: chart page, Room copy (table), upload (POST nfc/result, isUHF 1), Excel and PDF export. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class UHFReadRTCDataActivityTest : UhfTestSupport() {

    /**
     * Returns the HTML last loaded through loadDataWithBaseURL, or an empty string before any
     * load, so callers can poll it with contains.
     */
    private fun html(screen: android.app.Activity) =
        shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data ?: ""

    /** The export sheet's item [menu], then the export screen's share: the file the chooser is handed. */
    private fun export(read: UHFReadRTCDataActivity, menu: Int): String {
        // Robolectric's WebView has no renderer and measures 0 x 0: give the chart the size a phone gives it
        read.findViewById<View>(R.id.webView).apply { right = 320; bottom = 300 }
        // data_top opens the export sheet. Clicking the menu item and idling the looper then
        // starts the export screen.
        read.click(R.id.data_top)
        ShadowDialog.getLatestDialog().findViewById<View>(menu).performClick()
        ShadowLooper.idleMainLooper()
        val xls = open(read.started(), UHFXlsActivity::class.java)
        // The export page counts as built once it contains the tag's EPC.
        assertTrue(settle { html(xls).contains(epcs[0]) })
        shadowOf(xls).clickMenuItem(R.id.menuRight)
        val share = xls.started()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps a send intent whose EXTRA_STREAM Uri names the exported file; the
        // caller checks its extension.
        return share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString()
    }

    @Test
    fun readsTheLogIntoTheChartAndRoomThenUploadsAndExports() {
        val catalogue = inventory()
        catalogue.startLogging(epcs[0])
        val read = catalogue.readLog(epcs[0])
        // The chart page is the bundled nfc.html asset, and the ten logged readings are held in
        // highchartList.
        assertEquals("file:///android_asset/nfc.html", shadowOf(read.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(10, read.highchartList.size)

        read.click(R.id.data_sheet)
        val table = open(read.started(), UHFTableActivity::class.java)
        // Splitting on <tr> yields one part more than there are rows, so 12 parts means 11 table
        // rows.
        assertTrue(settle { html(table).split("<tr>").size == 12 })

        val sent = StringBuilder()
        val served = server.mockWebServer.dispatcher
        // Wraps the dispatcher to record the body of every nfc/result request. The body is cloned,
        // so reading it leaves the request intact for the real dispatcher.
        server.mockWebServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                served.dispatch(request.also { if (it.path!!.contains("nfc/result")) sent.append(it.body.clone().readUtf8()) })
        }
        assertTrue(read.upload().contains("成功 10 个，失败 0 个"))
        // The upload body must carry isUHF=1, the tag's uid and recordedCounts=10.
        assertTrue(sent.toString(), sent.contains("isUHF=1") && sent.contains("uid=${uids[0]}") && sent.contains("recordedCounts=10"))
        confirm()
        // the same span again: the server asks before it overwrites
        assertTrue(read.upload().contains("覆盖"))
        confirm()
        assertTrue(settle { dialogText().contains("成功 10 个") })
        confirm()

        // menu1 exports an .xls file and menu2 a .pdf file, each judged by the shared file's name.
        assertTrue(export(read, R.id.menu1).endsWith(".xls"))
        assertTrue(export(read, R.id.menu2).endsWith(".pdf"))
    }

    @Test
    fun aTagStillInItsDelayOrGoneIsReportedAndAFailedUploadToasts() {
        // With timescale 1 the tag is still in its start delay when read. The delay dialog
        // appears, and confirming it closes the data screen.
        System.setProperty("eldatec.uhf.timescale", "1")
        val catalogue = inventory()
        catalogue.startLogging(epcs[0])
        catalogue.operate(epcs[0], R.id.readRTCData)
        val waiting = open(catalogue.started(), UHFReadRTCDataActivity::class.java)
        assertTrue(settle { dialogText().contains("当前处于测温延时等待中") })
        confirm()
        assertTrue(waiting.isFinishing)

        // Only the second uid answers now, so reading the first EPC reports a tag fault.
        System.setProperty("eldatec.uhf.tags", uids[1])
        catalogue.operate(epcs[0], R.id.readRTCData)
        open(catalogue.started(), UHFReadRTCDataActivity::class.java)
        assertTrue(settle { dialogText().contains("标签异常，请重新贴近") })

        // Timescale 3600 and both tags answering let the log be read. The upload then fails, and
        // the server's message appears as a toast.
        System.setProperty("eldatec.uhf.timescale", "3600")
        System.setProperty("eldatec.uhf.tags", uids.joinToString(","))
        val read = catalogue.readLog(epcs[0])
        serverFailsWith("上传失败")
        read.upload()
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theExportPageOfATagWithoutStoredReadingsStillOpens() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // All stored tag readings are deleted first, blocking until done, so the export page finds
        // nothing in the database.
        com.eldatec.persistence.Injection.provideTagFactory(app).create(com.eldatec.persistence.tag.TagViewModel::class.java)
            .deleteAllTagInfo().subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).blockingAwait()
        // The twelve-element nfcData array is passed as the export screen's input. Its values are
        // not asserted on.
        val nfcData = arrayOf("0", "60", "1700000000", "-20", "30", "3", "10", "10", "2.0", "8.0", "0", "0")
        val xls = open(Intent(app, UHFXlsActivity::class.java).putExtra("type", 0).putExtra("nfcData", nfcData)
            .putExtra("epc", epcs[0]).putExtra("uID", uids[0]), UHFXlsActivity::class.java)
        // the page with the tag's details is built and the progress dialog closes
        assertTrue(settle { html(xls).contains(epcs[0]) })
        // Runs the main-looper tasks due within the next second before the dialog's state is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}
