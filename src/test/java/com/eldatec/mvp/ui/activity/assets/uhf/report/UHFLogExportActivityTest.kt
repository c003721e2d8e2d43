/*
 * Opens a tag's log dump screen from the catalogue's operation dialog and checks the HTML it
 * loads, once for a tag with a running log and once for a tag out of the field. The first test
 * also follows the share menu to a PDF chooser.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.report

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.uhf.UhfTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The raw log dump of a tag (UHFLogExportUtils) shown, written to a PDF and shared. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UHFLogExportActivityTest : UhfTestSupport() {

    private fun html(screen: android.app.Activity) =
        shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data ?: ""

    @Test
    fun dumpsTheTagsLogAndSharesItAsAPdf() {
        val catalogue = inventory()
        catalogue.startLogging(epcs[0])
        catalogue.operate(epcs[0], R.id.logExport)
        val export = open(catalogue.started(), UHFLogExportActivity::class.java)
        // The page stays empty until the dump has been read, so the test first waits for any
        // content.
        assertTrue(settle { html(export).isNotEmpty() })
        // -10.0 is startLogging's default lower limit, read back from the tag.
        assertTrue(html(export).contains("标准模式") && html(export).contains("最小温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~-10.0"))
        shadowOf(export).clickMenuItem(R.id.menuRight)
        val share = export.started()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(".pdf"))
    }

    @Test
    fun aTagOutOfTheFieldGivesOnlyTheDumpsTime() {
        val catalogue = inventory()
        // Only the second tag stays in the field, so no mode or setting is read from epcs[0] and
        // the dump holds just its output time.
        System.setProperty("eldatec.uhf.tags", uids[1])
        catalogue.operate(epcs[0], R.id.logExport)
        val export = open(catalogue.started(), UHFLogExportActivity::class.java)
        assertTrue(settle { html(export).isNotEmpty() })
        assertTrue(html(export).contains("日志输出时间:") && !html(export).contains("获取测量模式成功"))
    }
}
