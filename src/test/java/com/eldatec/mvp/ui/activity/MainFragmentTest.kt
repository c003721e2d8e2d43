/*
 * Checks that Main's bottom bar shows the tapped tab, also after the bar is rebuilt. Main is built
 * logged in and settled, and Profile is tapped. The east user is then deleted through the view
 * model, Main is stopped, and east logs in on ChangeUserLoginActivity. Main is then brought back:
 * Home must show, and later taps must still switch the visible tab.
 */
package com.eldatec.mvp.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.me.change.ChangeUserLoginActivity
import com.eldatec.MainActivity
import com.eldatec.logIn
import android.os.Bundle
import com.eldatec.persistence.Injection
import com.eldatec.persistence.user.UserViewModel
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Main's bottom bar: the tab tapped is the one shown, also after an account is added on Profile (the bar is rebuilt). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainFragmentTest : AppTestSupport() {

    @Test
    fun homeShowsAgainAfterAnAccountIsAddedOnProfile() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, logIn()).setup()
        val main = controller.get().also { settle() }
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // the titles of the tabs the container shows
        val shown = { main.findViewById<ViewGroup>(R.id.fl_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filter { it.visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.toolbarTitle).text.toString() } }
        // Each tap settles, so the fragment switch has run before shown is read.
        val tap = { tab: Int -> bar.findViewById<View>(tab).performClick(); settle() }
        tap(R.id.menu_me)
        // shown reads the toolbar title of every visible child of the container, so a one-item
        // list means exactly one tab is showing.
        assertEquals(listOf("我的"), shown())
        // the database instance outlives a test in this JVM: an earlier test's east is dropped first
        Injection.provideViewModelFactory(main).create(UserViewModel::class.java).deleteUser("east")
            .subscribeOn(Schedulers.io()).blockingAwait()
        // Profile's account screen adds east through its login: the app posts ChangeUserLoginEvent and the bar is rebuilt
        // (Main is stopped while that screen is in front)
        controller.pause().saveInstanceState(Bundle()).stop()
        // Built while Main is stopped, as if that screen covered Main.
        val login = Robolectric.buildActivity(ChangeUserLoginActivity::class.java).setup().get()
        login.type(R.id.userNameEt, "east")
        login.type(R.id.passWordEt, "east123")
        login.click(R.id.loginIn)
        // The login screen must finish itself within the settling.
        assertTrue(settle { login.isFinishing })
        // Main returns through restart, start and resume, as when a covering screen closes.
        controller.restart().start().resume()
        settle()
        // After the rebuild, Home is the tab shown.
        assertEquals(listOf("首页"), shown())
        tap(R.id.menu_me)
        assertEquals(listOf("我的"), shown())
        tap(R.id.menu_home)
        assertEquals(listOf("首页"), shown())
    }
}
