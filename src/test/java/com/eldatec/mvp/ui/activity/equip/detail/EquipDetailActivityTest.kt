/*
 * Tests the equipment detail screen reached from the equipment tab of the demo account's main
 * screen. openFirstDevice follows the route a user takes: it selects the tab, waits for the tab's
 * list to fill, lays the list out so rows exist, and clicks one. It then builds
 * EquipDetailActivity from the intent that main started. A failure registered through failWith is
 * set after navigation and before the detail is set up, so only the detail's own requests see it.
 * The tests check the channel list and title, the error page, and the two setting pages a
 * collector's detail opens.
 */
package com.eldatec.mvp.ui.activity.equip.detail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.openMainAsDemo
import com.eldatec.serverFailsWith
import com.eldatec.mvp.ui.activity.equip.EquipFragment
import com.eldatec.mvp.ui.activity.equip.alarm_set.EquipClassifyAlarmSetActivity
import com.eldatec.mvp.ui.activity.equip.params_set.DeviceParamsSetActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Equipment tab → a device → EquipDetailActivity shows its channels (device/cacheinfo). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipDetailActivityTest : AppTestSupport() {

    /**
     * position is the adapter position of the row clicked (0 is the first). failWith is applied
     * only once main and the equipment tab have loaded, so their requests are answered normally.
     */
    private fun openFirstDevice(failWith: String? = null, position: Int = 0): EquipDetailActivity {
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        // Setting selectedItemId queues the tab change on the paused main looper, and idling runs
        // it. Without this, no EquipFragment would be in the fragment manager for the lookup
        // below.
        ShadowLooper.idleMainLooper()
        val equip = main.supportFragmentManager.fragments.filterIsInstance<EquipFragment>().first()
        // The assertion stops the test here if the device list never fills. Otherwise the failure
        // would show up later as a null view holder at the click.
        assertTrue(settle { equip.equipAdapter.data.isNotEmpty() })
        val list = equip.requireView().findViewById<RecyclerView>(R.id.swiperecyclerview)
        // A RecyclerView that is never measured and laid out binds no rows, so
        // findViewHolderForAdapterPosition would return null and the !! would throw. The height is
        // at least 1920 and more if the measured content is taller, so the requested row gets
        // bound.
        list.measure(0, 0); list.layout(0, 0, 1080, maxOf(1920, list.measuredHeight))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = main.started()
        // The intent is nullable here, so this check also fails when the click started nothing at
        // all.
        assertEquals(EquipDetailActivity::class.java.name, intent?.component?.className)
        failWith?.let { serverFailsWith(it) }
        // setup() runs create, start and resume, so the detail sends its request here. The tests
        // must still settle for the answer.
        return Robolectric.buildActivity(EquipDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheChannelsOfTheChosenDevice() {
        val detail = openFirstDevice()
        // This is a lambda so that each poll by settle reads the current item count instead of a
        // count fixed when it was created.
        val rows = { detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount }
        assertTrue(settle { rows() > 0 })
        // The toolbar shows the serial of the device the detail holds, so the row clicked decides
        // the expected title.
        assertEquals(detail.deviceList!!.deviceInfo.serial, detail.findViewById<TextView>(R.id.toolbarTitle).text.toString())
    }

    @Test
    fun aFailedAnswerShowsTheServersMessage() {
        val detail = openFirstDevice("设备不存在")
        // isShown also needs every ancestor to be visible, so only an error page that is actually
        // on screen yields text. A missing or hidden view gives null.
        val error = { detail.findViewById<TextView>(R.id.error_text)?.takeIf { it.isShown }?.text?.toString() }
        assertTrue(settle { error() != null })
        // The text shown is exactly the message passed to openFirstDevice, so the screen shows the
        // server's own message.
        assertEquals("设备不存在", error())
    }

    /** The page an AgentWeb screen loaded into its web view. */
    private fun loadedUrl(page: android.app.Activity): String? {
        // find searches the view tree depth-first and returns the first WebView it meets. The web
        // view sits somewhere inside the webview_content container rather than being that view.
        fun find(v: android.view.View): android.webkit.WebView? = v as? android.webkit.WebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Robolectric's WebView shadow records the URL passed to loadUrl without loading anything.
        // It gives null if nothing was loaded, and the callers' !! then fails.
        return shadowOf(find(page.findViewById(R.id.webview_content))!!).lastLoadedUrl
    }

    @Test
    fun aCollectorsDetailOpensItsParameterAndAlarmSettingPages() {
        // the third device, collector 86200001 (device item 22), is one whose parameters the app sets
        val detail = openFirstDevice(position = 2)
        // This pins that the demo seed puts the collector in the third row, so a change to the
        // seed fails here rather than in the page checks below.
        assertEquals("86200001", detail.deviceList!!.deviceInfo.serial)
        detail.click(R.id.paramsSet)
        // The intent fired by the params button is replayed into a real activity, so its extras
        // alone must be enough to build the page.
        val params = Robolectric.buildActivity(DeviceParamsSetActivity::class.java, detail.started()).setup().get()
        // The expected title is the params_set string, then "-", then the collector's serial.
        assertEquals(params.getString(R.string.params_set) + "-86200001", params.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertTrue(loadedUrl(params)!!.contains("mainSerial=86200001"))

        detail.click(R.id.equipAlarm)
        // equipAlarm shows a dialog instead of starting a screen. Clicking its menu1 entry in the
        // latest dialog is what starts the alarm setting page.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.menu1).performClick()
        // The intent is read after the dialog click, so it is the alarm setting screen's intent.
        val alarm = Robolectric.buildActivity(EquipClassifyAlarmSetActivity::class.java, detail.started()).setup().get()
        assertTrue(loadedUrl(alarm)!!.contains("mainSerial=86200001"))
    }
}
