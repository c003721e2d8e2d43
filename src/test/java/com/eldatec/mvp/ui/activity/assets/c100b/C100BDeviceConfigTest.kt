/*
 * Tests the C100B hub's data and configuration screens against the logger model. config connects,
 * opens the device configuration screen and waits until the logger has heard 0A; allData goes one
 * step further, to the stored-data screen. The tests compare what the screens show, share or
 * export with the logger's records. They also check that the modify-id, low-power, delete,
 * correction, command and cold-release screens change the logger's fields. Which advanced rows
 * show depends on the account logged in.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsBlueAllDataActivity
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsOriginalDataActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.AssetsBlueCommandTestActivity
import com.eldatec.mvp.ui.activity.assets.c100b.excel_export.AssetsBlueExcelExportActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.AssetsBlueDeleteAllDataActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.AssetsDataCorrectionActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.AssetsModifyIdActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.C100BDeviceConfigActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.LowPowerWarningActivity
import com.eldatec.mvp.ui.activity.assets.c100b.release_cold.AssetsReleaseColdActivity
import com.eldatec.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 5 (all stored data, raw packets .txt), 9 (advanced configuration by permission), 10 (cold release). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C100BDeviceConfigTest : C100BTestSupport() {

    /**
     * True only when the latest dialog is a MaterialDialog that is still showing and whose title
     * reads exactly as given; any other dialog type, or a dismissed one, gives false.
     */
    private fun dialogTitled(title: String): Boolean =
        (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)?.text?.toString() == title

    /**
     * Closes the success dialog, so the next screen opened from config starts without it.
     */
    private fun dismissDialog() { ShadowDialog.getLatestDialog()?.dismiss() }

    private fun config(): C100BDeviceConfigActivity {
        val hub = connect()
        hub.tap(R.id.deviceConfig)
        // The configuration screen is built from the intent the hub started.
        val config = open<C100BDeviceConfigActivity>(hub.next())
        // its 0A answered before the next screen writes (the hub sends one write at a time, 300 ms apart)
        assertTrue(run { logger().heard.last() == "0A" })
        pause()
        return config
    }

    private fun allData(): AssetsBlueAllDataActivity {
        val config = config()
        config.tap(R.id.allData)
        val all = open<AssetsBlueAllDataActivity>(config.next())
        // The header starts with 测量结果 only once the records have been read.
        assertTrue(run { all.findViewById<TextView>(R.id.centerTv).text.startsWith("测量结果") })
        return all
    }

    @Test
    fun theExcelExportOfAllDataShowsAndWritesTheMinMaxAndAverageOfTheRecordsRead() {
        val all = allData()
        // Only records before 2025 are read by the screen, so the expected numbers come from those
        // alone.
        val read = logger().records.filter { it.time.year < 2025 }
        // temp10 is divided by 10.0, so 253 becomes 25.3.
        val tep = read.map { it.temp10 / 10.0 }
        val hum = read.map { it.hum }
        // The order is temperature min, max and average, then the same for humidity, with averages
        // at one decimal: an average of 24.37 gives 24.4.
        val summary = listOf(tep.min().toString(), tep.max().toString(), "%.1f".format(tep.average()),
            hum.min().toString(), hum.max().toString(), "%.1f".format(hum.average()))

        all.tap(R.id.excel_export)
        val excel = open<AssetsBlueExcelExportActivity>(all.next())
        val web = shadowOf(excel.findViewById<WebView>(R.id.webView))
        // The WebView receives its HTML asynchronously, so the test waits for the first load.
        assertTrue(run { web.lastLoadDataWithBaseURL != null })
        // Each value must appear as a cell with exactly this markup, two spaces included, and the
        // value doubles as the failure message.
        summary.forEach { assertTrue(it, web.lastLoadDataWithBaseURL.data.contains("<td  align=\"center\">$it</td>")) }

        shadowOf(excel).clickMenuItem(R.id.menuRight)
        // The chooser's EXTRA_INTENT holds the share intent, whose EXTRA_STREAM Uri ends in the
        // workbook's file name.
        val uri = excel.next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The workbook is read from the app's external files directory under that name.
        val sheet = jxl.Workbook.getWorkbook(File(excel.getExternalFilesDir("/EldaTec/C100B/Excel"), uri.lastPathSegment!!)).getSheet(0)
        // jxl's getCell takes column then row, both zero-based: columns 1 to 3 of row 9 hold the
        // temperature min, max and average, and row 10 the humidity's, in summary's order.
        assertEquals(summary, listOf(1 to 9, 2 to 9, 3 to 9, 1 to 10, 2 to 10, 3 to 10).map { (c, r) -> sheet.getCell(c, r).contents })
    }

    @Test
    fun allStoredDataListsTheRecordsBefore2025AndSharesTheRawPackets() {
        val all = allData()
        // The read command the screen sent is checked verbatim against what the logger heard.
        assertTrue(logger().heard.contains("11FFFFFFFF20010100000025010100000007"))
        // The screen lists six records.
        assertEquals(6, all.mAdapter.data.size)

        all.tap(R.id.excel_export)
        // The export intent carries the logger's company code.
        assertEquals("434A", all.next().getStringExtra("companyCode"))

        all.tap(R.id.originalData)
        val raw = open<AssetsOriginalDataActivity>(all.next())
        // The raw packets are written to a fixed file name under the app's external files
        // directory.
        val file = File(raw.getExternalFilesDir("/EldaTec/C100B"), "C100B蓝牙原始数据.txt")
        // The file is written asynchronously, so the test waits until it exists and holds the
        // packet text.
        assertTrue(run { file.exists() && file.readText().contains("7E01C100B001") })
        shadowOf(raw).clickMenuItem(R.id.menuRight)
        val share = shadowOf(raw).nextStartedActivity
        // The right menu shares the file through a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
    }

    @Test
    fun advancedItemsFollowPermissionsAndWriteTheLogger() {
        val logger = logger()
        val config = config()
        // With the default login all five advanced rows are visible.
        listOf(R.id.dataCorrection, R.id.modifyId, R.id.broadcastConnectionInterval, R.id.commandTestCompat, R.id.localFirmwareUpgrade)
            .forEach { assertEquals(View.VISIBLE, config.findViewById<View>(it).visibility) }

        config.tap(R.id.modifyId)
        val modify = open<AssetsModifyIdActivity>(config.next())
        val idEt = modify.findViewById<EditText>(R.id.idEt)
        // The id field is prefilled with the logger's current id once it has been read.
        assertTrue(run { idEt.text.toString() == "C100B001" })
        idEt.setText("2105")
        modify.tap(R.id.submit)
        // A four-character id gets the input_error_repeat_input toast.
        assertEquals(modify.getString(R.string.input_error_repeat_input), ShadowToast.getTextOfLatestToast())
        idEt.setText("21059999")
        modify.tap(R.id.submit)
        assertTrue(run { dialogTitled("配置成功") })
        // The accepted id reaches the logger unchanged.
        assertEquals("21059999", logger.id)
        dismissDialog()

        config.tap(R.id.lowPowerWarning)
        val power = open<LowPowerWarningActivity>(config.next())
        // The warning voltage is prefilled from the logger as 2400.
        assertTrue(run { power.findViewById<EditText>(R.id.lowerPowerEt).text.toString() == "2400" })
        power.findViewById<EditText>(R.id.lowerPowerEt).setText("2500")
        power.findViewById<EditText>(R.id.closePowerEt).setText("2100")
        power.tap(R.id.okTv)
        // Both voltages reach the logger as entered.
        assertTrue(run { logger.warnMv == 2500 && logger.offMv == 2100 })

        config.tap(R.id.deleteAllData)
        val delete = open<AssetsBlueDeleteAllDataActivity>(config.next())
        delete.tap(R.id.submit)
        // The confirm dialog's own submitBtn sends the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submitBtn).performClick()
        assertTrue(run { logger.records.isEmpty() })
    }

    @Test
    fun correctionsAndTheCommandConsoleReachTheLogger() {
        val config = config()
        config.tap(R.id.dataCorrection)
        val correction = open<AssetsDataCorrectionActivity>(config.next())
        pause()
        correction.findViewById<EditText>(R.id.tepEt).setText("70")
        correction.findViewById<EditText>(R.id.humEt).setText("3")
        correction.tap(R.id.modifyDataTv)
        // A temperature correction of 70 is out of range and is only answered by a toast.
        assertEquals(correction.getString(R.string.correction_value_range), ShadowToast.getTextOfLatestToast())
        correction.findViewById<EditText>(R.id.tepEt).setText("-0.5")
        correction.tap(R.id.modifyDataTv)
        // -0.5 is written in tenths as -5, and humidity 3 is written as entered.
        assertTrue(run { logger().tempCorrection10 == -5 && logger().humCorrection == 3 })

        config.tap(R.id.commandTestCompat)
        val console = open<AssetsBlueCommandTestActivity>(config.next())
        console.findViewById<EditText>(R.id.commandEt).setText("0C")
        console.tap(R.id.sendCommandTv)
        // Sending 0C shows the logger's answer, 8C0005, as text.
        assertTrue(run { console.findViewById<TextView>(R.id.responseTv).text.toString() == "8C0005" })
    }

    @Test
    fun withoutPermissionsOnlyTheCommonItemsShow() {
        // east's account lacks the advanced permissions.
        logIn("east", "east123")
        val config = config()
        listOf(R.id.dataCorrection, R.id.modifyId, R.id.broadcastConnectionInterval, R.id.commandTestCompat, R.id.localFirmwareUpgrade)
            .forEach { assertEquals(View.GONE, config.findViewById<View>(it).visibility) }
        // The common all-data row still shows.
        assertEquals(View.VISIBLE, config.findViewById<View>(R.id.allData).visibility)
    }

    @Test
    fun coldReleaseIsSwitchedOnWithItsThresholdAndDelay() {
        val hub = connect()
        hub.tap(R.id.releaseCold)
        val cold = open<AssetsReleaseColdActivity>(hub.next())
        // Cold release starts switched off.
        assertTrue(run { cold.findViewById<TextView>(R.id.statusTv).text.toString() == "关闭" })
        cold.findViewById<EditText>(R.id.tepEt).setText("70")
        cold.tap(R.id.openReleaseCold)
        // A threshold of 70 is out of range and is only answered by a toast.
        assertEquals(cold.getString(R.string.temperature_relief_valve_range), ShadowToast.getTextOfLatestToast())
        cold.findViewById<EditText>(R.id.tepEt).setText("-5")
        cold.findViewById<EditText>(R.id.delayEt).setText("10")
        cold.tap(R.id.openReleaseCold)
        // The status text turns to 开启 once the logger confirms.
        assertTrue(run { cold.findViewById<TextView>(R.id.statusTv).text.toString() == "开启" })
        assertTrue(logger().coldReleaseOn)
        assertEquals(-50, logger().coldThreshold10)
        // A threshold of -5 is written in tenths as -50, and a delay of 10 reaches the logger as
        // 600, sixty times the entry.
        assertEquals(600, logger().coldDelay)
        // leaving by the back key ends its 10 s status polling (0E)
        cold.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
    }
}
