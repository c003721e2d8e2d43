/*
 * Exercises MainActivity's start-up session check under Robolectric with a paused main looper. The
 * @Before step logs in, then each test builds Main through setup() and reads what it started and
 * what it left in MmkvKeyValueMgr. With the stored user untouched, Main starts nothing, keeps the
 * login flag and shows five bottom-bar items. With the stored token replaced, Main restarts itself
 * and clears the login flag.
 */
package com.eldatec

import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.MmkvKeyValueMgr
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Main re-checks a stored session (auth/info, msfx/auth) and shows its tabs. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainActivityTest : AppTestSupport() {

    @Before
    fun loggedIn() {
        logIn()
    }

    @Test
    fun aValidSessionStaysAndShowsTheFiveTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(main.started())
        assertEquals(true, MmkvKeyValueMgr.get("login", false))
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.size())
    }

    @Test
    fun anExpiredSessionLogsOutAndRestartsMain() {
        // The stored user is round-tripped through Gson with only its token replaced, all before
        // Main is built, so Main's check reads the altered session.
        val user = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
        user.token = "expired"
        MmkvKeyValueMgr.put("user", Gson().toJson(user))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, main.started()?.component?.className)
        assertEquals(false, MmkvKeyValueMgr.get("login", true))
        assertEquals("login", MmkvKeyValueMgr.get("WhereEntry", ""))
        // the restarted Main runs logged out; Main started once more (a language change) opens without a session check
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("main", MmkvKeyValueMgr.get("WhereEntry", ""))
        // A third start again returns no started intent.
        assertNull(Robolectric.buildActivity(MainActivity::class.java).setup().get().started())
    }
}
