/*
 * Opens the sensor chart and checks the page each tab loads. Tabs 0 to 3 sign a URL over a window
 * of 1, 6, 12 and 24 hours ending at the intent's time, and tab 4 asks for a custom range first.
 * Pages are read from the first WebView in each tab's fragment once settle sees a URL there. Query
 * times are in seconds, so span() gives hours × 3600. The custom tab test also checks the picker's
 * refusal and that backing out of the picker returns to tab 0.
 */
package com.eldatec.mvp.ui.activity.chart

import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.print.PrintTestSupport
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import kotlinx.android.synthetic.main.activity_chart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Sensor chart: car detail channel -> ChartActivity tabs, each the chart site's page (AppSetting.ChatURL) of its window. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ChartActivityTest : PrintTestSupport() {

    /**
     * Searches depth-first and returns the first WebView under v, or null when there is none or v
     * is null.
     */
    private fun web(v: View?): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { web(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** The address the tab's web view loaded. */
    private fun ChartActivity.page(tab: Int): Uri {
        view_pager.currentItem = tab
        // The URL is awaited after switching tabs, before it is read.
        settle { web(fragments[tab].view)?.let { shadowOf(it).lastLoadedUrl } != null }
        return Uri.parse(shadowOf(web(fragments[tab].view)!!).lastLoadedUrl)
    }

    private fun Uri.span() = q("endtime").toLong() - q("starttime").toLong()
    private fun Uri.q(name: String) = getQueryParameter(name)!!

    @Test
    fun eachTabLoadsTheChartSitesSignedPageOfItsWindow() {
        val (chart, intent) = openChart()
        val hour = chart.page(0)
        assertEquals("chart.coldchain.example", hour.host)
        assertEquals("86100001001", hour.q("serial"))
        // The window ends at the time the chart was opened with, given as a timestamp.
        assertEquals(DateUtils().timeStamp(intent.getStringExtra("time")), hour.q("endtime"))
        assertEquals(3600L, hour.span())
        // The sign must equal Md5Utils.chartSign over the serial, start and end, in that order.
        assertEquals(Md5Utils().chartSign("86100001001", hour.q("starttime"), hour.q("endtime")), hour.q("sign"))
        assertEquals(6 * 3600L, chart.page(1).span())
        assertEquals(12 * 3600L, chart.page(2).span())
        assertEquals(24 * 3600L, chart.page(3).span())
    }

    @Test
    fun theCustomTabShowsThePickedRangeAndCancellingGoesBackToTheFirstTab() {
        val (chart, intent) = openChart()
        chart.view_pager.currentItem = 4
        // Selecting tab 4 starts the range picker instead of loading a page.
        val pick = chart.started()!!
        assertEquals(ChartTimeSelectActivity::class.java.name, pick.component?.className)
        val select = launch(ChartTimeSelectActivity::class.java, pick)
        val start = select.findViewById<TextView>(R.id.startTime)
        // end is the picker's preset end in minute form. ":00" adds seconds for hourseRollTime,
        // and substring(0, 16) cuts them off again.
        val end = select.findViewById<TextView>(R.id.endTime).text.toString()
        // a start after the end is refused
        start.text = DateUtils().hourseRollTime("$end:00", -1).substring(0, 16)
        select.click(R.id.bottomTvSure)
        assertEquals(select.getString(R.string.start_time_canno_greater_than_end_time), toast())
        assertFalse(select.isFinishing)
        // A roll of 3 gives the 3-hour span asserted below, so rolling by -1 above put the start
        // an hour past the end.
        start.text = DateUtils().hourseRollTime("$end:00", 3).substring(0, 16)
        select.click(R.id.bottomTvSure)
        assertTrue(select.isFinishing)
        val custom = chart.page(4)
        assertEquals(3 * 3600L, custom.span())
        // The print start matches the intent's time rolled the same way, so the picker's preset
        // end is that time.
        assertEquals(DateUtils().hourseRollTime(intent.getStringExtra("time")!!, 3).substring(0, 16), chart.printStartTime!!.substring(0, 16))

        // Leaving tab 4 and coming back to it starts the picker again.
        chart.view_pager.currentItem = 0
        chart.view_pager.currentItem = 4
        val again = launch(ChartTimeSelectActivity::class.java, chart.started()!!)
        // Backing out of the picker sends the pager back to the first tab.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(settle { chart.view_pager.currentItem == 0 })
    }
}
