/*
 * Exercises ResourceMapActivity and the ResourceListActivity it starts, with a login before each
 * test. Markers on aMap are polled with settle under a paused looper, and a marker tap is checked
 * through the latest dialog and the activity's localClick. The list test follows the intent the
 * map started, then types into the search view from the options menu. The session test rewrites
 * the stored user's token before the map is built.
 */
package com.eldatec.mvp.ui.activity.resource.map

import com.eldatec.logIn
import android.view.View
import androidx.appcompat.widget.SearchView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.MmkvKeyValueMgr
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Resources map: mapinfo/aroundasset markers, a marker tap's mapinfo/pointdetail dialog, the list and its search. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ResourceMapActivityTest : AppTestSupport() {

    @Before
    fun loggedIn() {
        // Runs before every test so requests carry the stored user's token; the session test
        // overwrites that token afterwards.
        logIn()
    }

    @Test
    fun assetsShowAsMarkersAndATapShowsTheirSensors() {
        val map = Robolectric.buildActivity(ResourceMapActivity::class.java).setup().get()
        assertTrue(settle { map.aMap!!.markers.isNotEmpty() })
        // The settle above guarantees at least one marker, so first cannot throw here.
        map.aMap!!.clickMarker(map.aMap!!.markers.first())
        assertTrue(settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertNotNull(map.localClick)
    }

    @Test
    fun theListOpenedFromTheMapShowsOnlyTheRowsASearchMatches() {
        val map = Robolectric.buildActivity(ResourceMapActivity::class.java).setup().get()
        shadowOf(map).clickMenuItem(R.id.menuRight)
        // started() gives the intent the map launched; !! fails the test if the menu item started
        // nothing.
        val intent = map.started()!!
        assertEquals(ResourceListActivity::class.java.name, intent.component?.className)
        val list = Robolectric.buildActivity(ResourceListActivity::class.java, intent).setup().get()
        // Car and box rows must be present first, so the search below has rows to hide.
        assertTrue(settle { list.carResourceAdapter.data.isNotEmpty() && list.boxResourceAdapter.data.isNotEmpty() })
        val search = shadowOf(list).optionsMenu.findItem(R.id.action_search).actionView as SearchView
        // submit is false: filtering follows the text change alone, and its result is checked
        // straight away without settle.
        search.setQuery("一号", false)
        // the car and box sections hide with their rows; the store section keeps the one match
        assertFalse(list.findViewById<View>(R.id.carRecyclerView).isShown)
        assertFalse(list.findViewById<View>(R.id.boxRecyclerView).isShown)
        assertTrue(list.findViewById<View>(R.id.storeRecyclerView).isShown)
        assertEquals(listOf("一号冷库"), list.storeResourceAdapter.data.map { it.title })
        // one character less: the rows the shorter query matches come back
        search.setQuery("号", false)
        assertEquals(listOf("一号冷库", "二号冷库"), list.storeResourceAdapter.data.map { it.title })
    }

    @Test
    fun anExpiredSessionShowsTheServersMessage() {
        // Reads the user that logIn stored in MMKV as JSON, changes only the token and writes it
        // back before the activity is built, so its first request uses the changed token.
        val user = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
        user.token = "expired"
        MmkvKeyValueMgr.put("user", Gson().toJson(user))
        val map = Robolectric.buildActivity(ResourceMapActivity::class.java).setup().get()
        // The presenter shows a failure status as the server's message.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" })
        // Once the failure was shown, no markers were added.
        assertTrue(map.aMap!!.markers.isEmpty())
    }
}
