/*
 * Drives the main screen's Equipment tab under Robolectric with a paused looper, so each check
 * polls with settle until the posted work has run. Three tests open the demo main screen, select
 * the tab on the bottom navigation and read the EquipFragment's adapter data, while the last binds
 * EquipItemAdapter directly without any screen. Requests recorded by the mock web server show
 * which page was asked for. serveSeedEditedBy grows the seed before the activity opens so paging
 * has a second page, and serverFailsWith is set before the tab is chosen so the tab's own request
 * fails.
 */
package com.eldatec.mvp.ui.activity.equip

import android.view.View
import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.model.entity.SensorInfoData
import com.eldatec.mvp.model.entity.SensorInfoValue
import com.eldatec.mvp.ui.adapter.equip.EquipItemAdapter
import com.eldatec.openMainAsDemo
import com.eldatec.addCopies
import com.eldatec.dragToTheEnd
import com.eldatec.serveSeedEditedBy
import com.eldatec.serverFailsWith
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Main → Equipment tab: EquipFragment asks device/v2 for the first page of the user's devices. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipFragmentTest : AppTestSupport() {

    @Test
    fun theEquipmentTabListsTheDevicesOfTheUsersOrganisations() {
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        // A lambda rather than a value: the fragment only exists once the tab switch has been
        // processed, so each call looks it up again from the fragment manager and reads the
        // adapter's current data.
        val list = { main.supportFragmentManager.fragments.filterIsInstance<EquipFragment>().first().equipAdapter.data }
        // settle keeps running the paused looper until the condition holds, and assertTrue fails
        // the test if the list never fills.
        assertTrue(settle { list().isNotEmpty() })
        // demo's organisation 10 and its sub-organisations hold devices 1-8 (the 9th has no organisation)
        assertEquals(8, list().size)
        // Drains every request recorded so far with a zero timeout; takeRequest returning null
        // ends the sequence, and last keeps the final device/v2 request or throws if there was
        // none.
        val request = generateSequence { server.mockWebServer.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
            .last { it.path!!.contains("device/v2") }
        // The first load asks for page 1 at 12 items a page, the page size the paging test counts
        // on.
        assertTrue(request.path!!.contains("page=1") && request.path!!.contains("itemsPerPage=12"))
        assertEquals("示例冷链物流有限公司", main.findViewById<TextView>(R.id.toolbarbottom).text.toString())
    }

    @Test
    fun aFailedAnswerShowsTheErrorPage() {
        val main = openMainAsDemo()
        // Set after the main screen has loaded but before the tab is chosen, so the Equipment
        // tab's request is the one that fails.
        serverFailsWith("服务器错误")
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        // Null until the error text view exists and is shown; isShown also needs every ancestor
        // visible, so an error page that is present but hidden does not count.
        val error = { main.findViewById<TextView>(R.id.error_text)?.takeIf { it.isShown }?.text?.toString() }
        assertTrue(settle { error() != null })
        // The page shows the app's own loadError string, not the message handed to
        // serverFailsWith.
        assertEquals(main.getString(R.string.loadError), error())
    }

    @Test
    fun draggingToTheListsEndLoadsTheNextPage() {
        // 13 more devices in organisation 10: 21 in all, 12 a page
        serveSeedEditedBy { it.addCopies("devices", 13, "serial", "869000", organisation = "organizationId", from = 6) }
        // The seed is edited before the main screen opens, so the very first device request
        // already sees 21 devices.
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        val equip = { main.supportFragmentManager.fragments.filterIsInstance<EquipFragment>().first() }
        // With 21 devices at 12 a page, the first load stops at exactly 12.
        assertTrue(settle { equip().equipAdapter.data.size == 12 })
        // Dragging to the end asks for page 2, which holds the remaining 9 (21 - 12).
        equip().requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).dragToTheEnd()
        // 21 rather than 9 shows page 2 is appended to page 1, not put in its place.
        assertTrue(settle { equip().equipAdapter.data.size == 21 })
    }

    @Test
    fun aSensorRowShowsItsOwnReadings() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The first sensor carries three readings, so both temperature and humidity have another
        // field after them; the second sensor carries an empty list.
        val readings = SensorInfoData(listOf(SensorInfoValue("temperature", "5.2"), SensorInfoValue("humidity", "61"),
            SensorInfoValue("battery", "90")), 1, false, "86100001", "2026-12-01 08:00:00", "探头1")
        val none = SensorInfoData(emptyList(), 2, false, "86100002", "", "探头2")
        val adapter = EquipItemAdapter(context, 1, listOf(readings, none))
        // onCreateViewHolder needs a parent to inflate against, so a bare RecyclerView with a
        // LinearLayoutManager is made; the view type of item 0 is used, so one holder can bind
        // both items.
        val row = adapter.onCreateViewHolder(androidx.recyclerview.widget.RecyclerView(context).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context) }, adapter.getItemViewType(0))
        // temperature and humidity stay shown when another field follows them
        adapter.onBindViewHolder(row, 0)
        assertEquals(View.VISIBLE, row.getView<TextView>(R.id.tepValueTv).visibility)
        assertEquals("5.2", row.getView<TextView>(R.id.tepValueTv).text.toString())
        assertEquals(View.VISIBLE, row.getView<TextView>(R.id.rhValueTv).visibility)
        // the same row view reused for a sensor without readings shows none of them
        adapter.onBindViewHolder(row, 1)
        assertTrue(row.getView<TextView>(R.id.tepValueTv).visibility != View.VISIBLE)
        assertTrue(row.getView<TextView>(R.id.rhValueTv).visibility != View.VISIBLE)
    }
}
