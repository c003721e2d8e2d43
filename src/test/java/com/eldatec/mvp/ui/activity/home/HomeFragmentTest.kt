/*
 * Tests the Home tab of the main screen for the demo account. The tests check its dashboard
 * figures, the announcement page opened for unread announcements, and each shortcut's target
 * screen. They also check a refused answer, which shows the server's toast, and a 500 on the
 * dashboard figures, which covers Home with the error page. A 500 on the unread count must leave
 * the figures shown. Server answers are changed before main opens, either by editing the seed or
 * through the block passed to openMainAsDemo.
 */
package com.eldatec.mvp.ui.activity.home

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.box.AssetsBoxActivity
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.AssetsRefrigeratorActivity
import com.eldatec.mvp.ui.activity.assets.store.AssetsStoreActivity
import com.eldatec.mvp.ui.activity.equip.EquipActivity
import com.eldatec.mvp.ui.activity.home.announcement.AnnouncementActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.AlarmHistroyActivity
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmActivity
import com.eldatec.openMainAsDemo
import com.eldatec.serveSeedEditedBy
import com.eldatec.failureStatus
import com.eldatec.serverAnswersOn
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.TimeUnit

/** Main's Home tab: asset status, expiring devices, unread announcements (index/..., announcement/unreadcount), its shortcuts; refused and failed requests. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HomeFragmentTest : AppTestSupport() {

    @Test
    fun showsTheDashboardNumbers() {
        val main = openMainAsDemo()
        // text gives null when the view is not found, so settle can poll before Home is built.
        val text = { id: Int -> main.findViewById<TextView>(id)?.text?.toString() }
        // The demo seed's device count; settle waits until the dashboard request has answered.
        assertTrue(settle { text(R.id.homeDeviceNum) == "8" })
        // The expired-device figure is checked once the device count shows the dashboard has
        // loaded.
        assertEquals("1", text(R.id.expiredDevicesNumberTv))
        // the seeded announcement is read by demo already: nothing opens
        assertEquals(null, main.started())
    }

    @Test
    fun anUnreadAnnouncementOpensTheAnnouncementPage() {
        // The seed is edited before main opens. Replacing the first announcement's readBy with an
        // empty array makes it unread for the demo user.
        serveSeedEditedBy { it.getAsJsonArray("announcements")[0].asJsonObject.add("readBy", JsonArray()) }

        val main = openMainAsDemo()
        val intent = main.started()
        assertEquals(AnnouncementActivity::class.java.name, intent?.component?.className)
        // totalNum defaults to 0 here, so the check fails if the extra is missing.
        assertEquals(1, intent!!.getIntExtra("totalNum", 0))
        // Building the page with setup checks only that the intent is enough for it to open
        // without throwing.
        Robolectric.buildActivity(AnnouncementActivity::class.java, intent).setup()
    }

    @Test
    fun theShortcutsOpenTheirScreens() {
        val main = openMainAsDemo()
        mapOf(
            R.id.homeDevice to EquipActivity::class.java, R.id.homeCar to AssetsCarActivity::class.java,
            R.id.homeStore to AssetsStoreActivity::class.java, R.id.homeChannel to AssetsRefrigeratorActivity::class.java,
            R.id.homeBox to AssetsBoxActivity::class.java, R.id.alarmHistroy to AlarmHistroyActivity::class.java,
            R.id.classifyHistroy to ClassifyAlarmActivity::class.java,
        ).forEach { (button, screen) ->
            main.click(button)
            // main.started() is read after each click, so each shortcut is matched against its own
            // intent.
            assertEquals(screen.name, main.started()?.component?.className)
        }
    }

    @Test
    fun aRefusedRequestShowsTheServersMessage() {
        // The failing answer is set only for the index/assetstatusinfo path, inside the block
        // passed to openMainAsDemo.
        openMainAsDemo { serverAnswersOn("index/assetstatusinfo", failureStatus("统计失败")) }
        // The toast shows the message carried by the failure status.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "统计失败" })
    }

    @Test
    fun aServerErrorCoversTheDashboardWithTheErrorPage() {
        // answered after the other dashboard requests, whose success would uncover the page again
        val main = openMainAsDemo {
            // A status 500 with no body, so the page's text must come from the app rather than
            // from the response.
            serverAnswersOn("index/assetstatusinfo", MockResponse().setResponseCode(500).setHeadersDelay(500, TimeUnit.MILLISECONDS))
        }
        val error = { main.findViewById<TextView>(R.id.error_text)?.takeIf { it.isShown }?.text?.toString() }
        assertTrue(settle { error() != null })
        // The expected text is the app's own message for a server error.
        assertEquals("服务器发生错误", error())
    }

    @Test
    fun aFailedAnnouncementCountLeavesTheDashboardShown() {
        // answered after the dashboard's figures, which would uncover an error page shown before them
        val main = openMainAsDemo {
            serverAnswersOn("announcement/unreadcount", MockResponse().setResponseCode(500).setHeadersDelay(500, TimeUnit.MILLISECONDS))
        }
        // settle must return false, meaning the error view is never shown while it waits.
        assertFalse(settle { main.findViewById<TextView>(R.id.error_text)?.isShown == true })
        // The figures loaded normally stay on screen despite the failed count.
        assertEquals("8", main.findViewById<TextView>(R.id.homeDeviceNum).text.toString())
    }
}
