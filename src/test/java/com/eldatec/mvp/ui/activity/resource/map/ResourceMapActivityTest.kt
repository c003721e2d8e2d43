package com.eldatec.mvp.ui.activity.resource.map

import com.eldatec.logIn
import com.eldatec.AppTestSupport
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.MmkvKeyValueMgr
import com.google.gson.Gson
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Resources map: mapinfo/aroundasset markers, a marker tap's mapinfo/pointdetail dialog. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ResourceMapActivityTest : AppTestSupport() {

    @Before
    fun loggedIn() {
        logIn()
    }

    @Test
    fun assetsShowAsMarkersAndATapShowsTheirSensors() {
        val map = Robolectric.buildActivity(ResourceMapActivity::class.java).setup().get()
        assertTrue(settle { map.aMap!!.markers.isNotEmpty() })
        map.aMap!!.clickMarker(map.aMap!!.markers.first())
        assertTrue(settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertNotNull(map.localClick)
    }

    @Test
    fun anExpiredSessionShowsTheServersMessage() {
        val user = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
        user.token = "expired"
        MmkvKeyValueMgr.put("user", Gson().toJson(user))
        val map = Robolectric.buildActivity(ResourceMapActivity::class.java).setup().get()
        // The presenter shows a failure status as the server's message.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" })
        assertTrue(map.aMap!!.markers.isEmpty())
    }
}
