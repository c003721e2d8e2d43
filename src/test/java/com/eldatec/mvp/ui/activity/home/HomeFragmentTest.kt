package com.eldatec.mvp.ui.activity.home

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.home.announcement.AnnouncementActivity
import com.eldatec.openMainAsDemo
import com.eldatec.stubs.server.ServerStandIn
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.io.File

/** Main's Home tab: asset status, expiring devices and unread announcements (index/..., announcement/unreadcount). */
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
        val seed = JsonParser.parseString(File("../stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonArray("announcements")[0].asJsonObject.add("readBy", JsonArray())
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        server.shutdown()
        server = ServerStandIn.start(file).install()

        val main = openMainAsDemo()
        val intent = main.started()
        assertEquals(AnnouncementActivity::class.java.name, intent?.component?.className)
        assertEquals(1, intent!!.getIntExtra("totalNum", 0))
        Robolectric.buildActivity(AnnouncementActivity::class.java, intent).setup()
    }
}
