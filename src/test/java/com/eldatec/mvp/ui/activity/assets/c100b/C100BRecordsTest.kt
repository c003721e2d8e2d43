/*
 * Reads a C100B logger's records for the range the time screen offers, then follows them to the
 * results list, the curve page, the server upload, the Excel share, the PDF report and the print
 * screens. readLastHour() connects and walks the hub to the results screen. It waits for the
 * screen's title (测量结果) and returns that screen with the number of logger records inside the shown
 * range, which the tests compare against. It also keeps the hub in a field so a test can go back
 * to it. serverFailsWith() makes the server refuse with the given message.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import com.eldatec.mvp.ui.activity.assets.c100b.data_report.AssetsDataReportQueryActivity
import com.eldatec.mvp.ui.activity.assets.c100b.data_report.AssetsDataReportResultActivity
import com.eldatec.mvp.ui.activity.assets.c100b.excel_export.AssetsBlueExcelExportActivity
import com.github.barteksc.pdfviewer.PDFView
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsBluePrintOptionActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsBluePrintPreviewActivity
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import org.robolectric.Robolectric
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsBlueCurveActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsMeasurementResultsActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsMeasurementTimeActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsTimeMeasureActivity
import com.eldatec.serverFailsWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Records of a time range (11 → 7E streams, both formats) → list, Room cache → curve; upload (bluetooth/check/v2, bluetooth/result). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C100BRecordsTest : C100BTestSupport() {

    /**
     * Message text of the newest dialog if it is a showing MaterialDialog, otherwise null, so it
     * can be polled inside run().
     */
    private fun message(): String? = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)?.text?.toString()

    /** The hub's timeMeasure → measurementResults → the range screen → queryBt: the results, read to their end. */
    private lateinit var hub: com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity

    private fun readLastHour(id: String): Pair<AssetsMeasurementResultsActivity, Int> {
        hub = connect(id)
        hub.tap(R.id.timeMeasure)
        val measure = open<AssetsTimeMeasureActivity>(hub.next())
        assertTrue(run { logger(id).heard.last() == "02" })
        measure.tap(R.id.measurementResults)
        val range = open<AssetsMeasurementTimeActivity>(measure.next())
        val f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        // The range fields show minutes only, so ":00" is added before parsing with the pattern
        // that has seconds.
        val from = LocalDateTime.parse(range.findViewById<TextView>(R.id.startTime).text.toString() + ":00", f)
        val to = LocalDateTime.parse(range.findViewById<TextView>(R.id.endTime).text.toString() + ":00", f)
        range.tap(R.id.queryBt)
        val results = open<AssetsMeasurementResultsActivity>(range.next())
        assertTrue(run { results.findViewById<TextView>(R.id.centerTv).text.startsWith("测量结果") })
        // Counts records with start <= time <= end, both ends included. The end is at second 0 of
        // its minute, so a record later in that minute is not counted.
        return results to logger(id).records.count { !it.time.isBefore(from) && !it.time.isAfter(to) }
    }

    @Test
    fun recordsOfTheLastHourAreListedDrawnAndUploadedOnce() {
        val (results, expected) = readLastHour("C100B001")
        // At least 11 records must fall in the range, so an empty list cannot pass.
        assertTrue(expected >= 11)
        // its advert flags humidity ("01_xx"): the app asks for and reads "97" packets
        assertTrue(logger().heard.any { it.startsWith("11C100B001") && it.endsWith("07") })
        assertEquals(expected, results.mAdapter.data.size)
        // each row is one of the logger's records: time, temperature (the app keeps humidity 0 on this path)
        val rows = results.mAdapter.data.map { listOf(it.timeStamp, it.temperature, it.humidity) }
        // A row's time is the record's time as epoch seconds in the system zone, and its
        // temperature is temp10 in tenths, so 253 becomes "25.3". containsAll lets each row match
        // any record; the size check above ties the row count to the range.
        assertTrue(logger().records.map { listOf(it.time.atZone(java.time.ZoneId.systemDefault()).toEpochSecond().toString(),
            (it.temp10 / 10.0).toString(), "0") }.containsAll(rows))

        // the curve page, fed from the Room cache
        results.tap(R.id.dataCurve)
        val curve = open<AssetsBlueCurveActivity>(results.next())
        val web = curve.findViewById<WebView>(R.id.webView)
        // The page loads the bundled chart.html. That asset is then read from the application's
        // assets to check it holds the chart container and Highcharts.
        assertTrue(run { shadowOf(web).lastLoadedUrl == "file:///android_asset/chart.html" })
        RuntimeEnvironment.getApplication().assets.open("chart.html").use { page ->
            val html = page.reader().readText()
            assertTrue(html.contains("chart-box") && html.contains("Highcharts"))
        }

        // upload: nothing there yet → bluetooth/result; a second upload of the same span asks to overwrite
        results.tap(R.id.upload)
        assertTrue(run { message()?.startsWith("上传成功") == true })
        // The success message carries the count: with 11 records it reads "上传成功，共11条数据" (upload
        // succeeded, 11 records in total).
        assertEquals("上传成功，共${expected}条数据", message())
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        results.tap(R.id.upload)
        // A second upload of the same span is answered with an overwrite question quoting the
        // count already stored, which equals the count just uploaded.
        assertTrue(run { message() == "该时间段已有${expected}条数据，是否覆盖上传？" })
    }

    @Test
    fun temperatureOnlyLoggersSendTheirRecordsAs91Frames() {
        val (results, expected) = readLastHour("21050002")
        // This logger's request ends in 1F instead of 07, and at least 5 of its records must fall
        // in the range.
        assertTrue(logger("21050002").heard.any { it.startsWith("1121050002") && it.endsWith("1F") })
        assertTrue(expected >= 5)
        assertEquals(expected, results.mAdapter.data.size)
    }

    @Test
    fun aRefusedUploadIsShown() {
        val (results, _) = readLastHour("C100B001")
        // Set after the read, so only the upload meets the refusal, whose message comes back as a
        // toast.
        serverFailsWith("上传失败")
        results.tap(R.id.upload)
        assertTrue(run { ShadowToast.getTextOfLatestToast() == "上传失败" })
    }

    @Test
    fun theExcelExportOfTheRecordsIsShared() {
        val (results, _) = readLastHour("C100B001")
        results.tap(R.id.excel_export)
        val excel = open<AssetsBlueExcelExportActivity>(results.next())
        assertTrue(run { shadowOf(excel.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL != null })
        shadowOf(excel).clickMenuItem(R.id.menuRight)
        // the export's "finished" message (what=1) starts the share
        val share = excel.next()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the send intent, and that intent's stream URI must name an .xls file.
        val stream = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(stream.toString().endsWith(".xls"))
    }

    @Test
    fun uploadedRecordsComeBackAsTheServersPdfReport() {
        val (results, _) = readLastHour("C100B001")
        // The upload puts the records on the server, so the report query that follows has data.
        results.tap(R.id.upload)
        assertTrue(run { message()?.startsWith("上传成功") == true })
        ShadowDialog.getLatestDialog().dismiss()
        // The hub field still holds the screen readLastHour() connected, so the report is reached
        // for the same logger.
        hub.tap(R.id.dataReport)
        val query = open<AssetsDataReportQueryActivity>(hub.next())
        assertTrue(run { query.findViewById<EditText>(R.id.deviceIdEt).text.toString() == "C100B001" })
        query.tap(R.id.queryReport)
        val report = open<AssetsDataReportResultActivity>(query.next())
        val pdf = report.findViewById<PDFView>(R.id.pdfView)
        assertTrue(run { pdf.file != null })
        // The server's PDF must be loaded into the viewer with at least one page.
        assertTrue(pdf.pageCount > 0)
    }

    @Test
    fun aReportOfASpanWithoutRecordsIsRefused() {
        val choose = Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        choose.tap(R.id.dataReport)
        val query = open<AssetsDataReportQueryActivity>(choose.next())
        // An id no logger has must be refused with the invalid_device_id toast.
        query.findViewById<EditText>(R.id.deviceIdEt).setText("00000000")
        query.tap(R.id.queryReport)
        assertEquals(query.getString(R.string.invalid_device_id), ShadowToast.getTextOfLatestToast())
        query.findViewById<EditText>(R.id.deviceIdEt).setText("C100B001")
        query.tap(R.id.queryReport)
        // No upload happens in this test, so the query for C100B001 must end in the no-data toast
        // (该时间段没有数据).
        open<AssetsDataReportResultActivity>(query.next())
        assertTrue(run { ShadowToast.getTextOfLatestToast() == "该时间段没有数据" })
    }

    @Test
    fun printingTheRecordsGoesThroughTheOptionsAndPreviewToThePrinterScreen() {
        val (results, expected) = readLastHour("C100B001")
        results.tap(R.id.printLayout)
        val options = open<AssetsBluePrintOptionActivity>(results.next())
        options.tap(R.id.spoPrintPreview)
        val preview = open<AssetsBluePrintPreviewActivity>(options.next())
        run { preview.printTepAndHumList.isNotEmpty() }
        preview.tap(R.id.spoPrintPreview)
        val printer = preview.next()
        assertEquals(BlueToothPrintActivity::class.java.name, printer.component?.className)
        assertEquals(3, printer.getIntExtra("printType", 0))
        // The printer screen must receive printType 3 and a list at least as long as the range's
        // record count.
        assertTrue((printer.getSerializableExtra("printTepAndHumList") as List<*>).size >= expected)

        // the paired ZKS printer (the user paired it in the system settings)
        val adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
        // Registers a bonded device with a fixed address and the name the print screen lists, so
        // its adapter has a row at position 0.
        val zks = adapter.getRemoteDevice("00:11:22:AA:BB:CC")
        shadowOf(zks).setName("ZKS")
        shadowOf(zks).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(zks))
        val print = open<BlueToothPrintActivity>(printer)
        print.zksAdapter.onItemClickListener.onItemClick(print.zksAdapter, print.findViewById(R.id.zksRV), 0)
        // After row 0 is clicked, the test waits for that row's isConnectedStatus to reach 1.
        assertTrue(run { (print.zksAdapter.data[0] as com.eldatec.mvp.model.print.ZKSAdapterModel).isConnectedStatus == 1 })
        shadowOf(print).clickMenuItem(R.id.menuRight)
        val paper = File(print.filesDir, "printer-output.txt")
        // The print output is read from printer-output.txt in filesDir; the test waits until it
        // exists and names the logger.
        assertTrue(run { paper.exists() && paper.readText().contains("C100B001") })
    }
}
