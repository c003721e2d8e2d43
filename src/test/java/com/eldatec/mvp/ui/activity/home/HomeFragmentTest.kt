package com.eldatec.mvp.ui.activity.home

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.home.announcement.AnnouncementActivity
import com.eldatec.openMainAsDemo
import com.eldatec.serveSeedEditedBy
import com.eldatec.failureStatus
import com.eldatec.serverAnswersOn
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.TimeUnit

/** Main's Home tab: asset status, expiring devices and unread announcements (index/..., announcement/unreadcount); refused and failed requests. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HomeFragmentTest : AppTestSupport() {

    @Test
    fun showsTheDashboardNumbers() {
        val main = openMainAsDemo()
        val text = { id: Int -> main.findViewById<TextView>(id)?.text?.toString() }
        assertTrue(settle { text(R.id.homeDeviceNum) == "8" })
        assertEquals("1", text(R.id.expiredDevicesNumberTv))
        // the seeded announcement is read by demo already: nothing opens
        assertEquals(null, main.started())
    }

    @Test
    fun anUnreadAnnouncementOpensTheAnnouncementPage() {
        serveSeedEditedBy { it.getAsJsonArray("announcements")[0].asJsonObject.add("readBy", JsonArray()) }

        val main = openMainAsDemo()
        val intent = main.started()
        assertEquals(AnnouncementActivity::class.java.name, intent?.component?.className)
        assertEquals(1, intent!!.getIntExtra("totalNum", 0))
        Robolectric.buildActivity(AnnouncementActivity::class.java, intent).setup()
    }

    @Test
    fun aRefusedRequestShowsTheServersMessage() {
        openMainAsDemo { serverAnswersOn("index/assetstatusinfo", failureStatus("统计失败")) }
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "统计失败" })
    }

    @Test
    fun aServerErrorCoversTheDashboardWithTheErrorPage() {
        // answered after the other dashboard requests, whose success would uncover the page again
        val main = openMainAsDemo {
            serverAnswersOn("index/assetstatusinfo", MockResponse().setResponseCode(500).setHeadersDelay(500, TimeUnit.MILLISECONDS))
        }
        val error = { main.findViewById<TextView>(R.id.error_text)?.takeIf { it.isShown }?.text?.toString() }
        assertTrue(settle { error() != null })
        assertEquals("服务器发生错误", error())
    }
}
