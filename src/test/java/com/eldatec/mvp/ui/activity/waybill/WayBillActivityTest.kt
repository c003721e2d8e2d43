/*
 * Tests the waybill list: opening it from home, a refused session, and loading a second page. The
 * list is filled from the seeded waybills of the logged-in organisation, and tapping a row opens
 * the detail for that row's id. The paging test enlarges the server's store by reflection before
 * launch, so the first load returns one full page. Scrolling to the end then loads the rest.
 * Activities come from launch() in WayBillTestSupport, which destroys them after each test.
 */
package com.eldatec.mvp.ui.activity.waybill

import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.MmkvKeyValueMgr
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import androidx.recyclerview.widget.RecyclerView
import com.eldatec.stubs.server.ServerStandIn
import com.eldatec.stubs.server.Store
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Home's waybill button opens the list (GET waybillv2); a row opens the detail. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillActivityTest : WayBillTestSupport() {

    @Test
    fun homeOpensTheListAndARowOpensItsDetail() {
        val main = launch(MainActivity::class.java)
        // Home's buttons may be added after setup, so the test waits until the waybill button
        // exists.
        settle { main.findViewById<android.view.View>(R.id.wayBill) != null }
        main.click(R.id.wayBill)
        val intent = main.started()!!
        assertEquals(WayBillActivity::class.java.name, intent.component?.className)
        val list = launch(WayBillActivity::class.java, intent)
        settle { list.wayBillAdapter.data.isNotEmpty() }
        // Both sides are sorted because the test checks which waybills are listed, not their
        // order.
        assertEquals(listOf("WB20240004", "WB20240003", "WB20240002", "WB20240001").sorted(),
            list.wayBillAdapter.data.map { it.code }.sorted())
        val row = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.swiperecyclerview)
        // RecyclerView creates view holders only after measure and layout, and without them the
        // row below would be null.
        row.measure(0, 0); row.layout(0, 0, 1080, 1920)
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = list.started()!!
        assertEquals(WayBillInfoActivity::class.java.name, detail.component?.className)
        // The detail must be opened with the id of the row that was tapped.
        assertEquals(list.wayBillAdapter.data[0].id, detail.getIntExtra("id", -1))
    }

    @Test
    fun aRefusedSessionShowsTheServersMessage() {
        // The stored user's token is replaced so the list request is refused with the server's
        // session message.
        val user = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
        user.token = "expired"
        MmkvKeyValueMgr.put("user", Gson().toJson(user))
        val list = launch(WayBillActivity::class.java)
        // errorText waits for the error page and returns its text, here the server's refusal.
        assertEquals("登录已失效，请重新登录", list.errorText())
        assertEquals(0, list.wayBillAdapter.data.size)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // The store field is private, so it is read by reflection from the running server object.
        val store = ServerStandIn::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server) as Store
        // ten more waybills than the seed holds, so the list has two pages of 12
        synchronized(store) {
            // Each copy of the second seed waybill gets a new id from 100 to 109 and a new code,
            // so the copies do not clash with the seed.
            repeat(10) { i -> store.waybills += store.waybills[1].deepCopy().apply { addProperty("id", 100 + i); addProperty("code", "WB2025%04d".format(i)) } }
        }
        val list = launch(WayBillActivity::class.java)
        settle { list.wayBillAdapter.data.isNotEmpty() }
        // The four seed rows plus the ten copies make 14, more than a page, so the first load
        // stops at 12.
        assertEquals(12, list.wayBillAdapter.data.size)
        val rows = list.findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 800)
        // Setting the dragging state first makes the scroll count as the user's, which the list
        // needs before it loads more.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING)
        rows.scrollBy(0, 100_000)
        // The second page adds the last 2, giving 14.
        settle { list.wayBillAdapter.data.size == 14 }
        // 14 distinct ids shows that the second page did not repeat rows from the first.
        assertEquals(14, list.wayBillAdapter.data.map { it.id }.distinct().size)
    }
}
