/*
 * Tests LoginActivity against the server: a right password, the agreement dialog, and a wrong
 * password. The login button goes ahead only when the agreement box is ticked; when it is not, a
 * dialog appears, and its positive button ticks the box and continues the login. A successful
 * login starts MainActivity and stores the login flag in MMKV. A rejected login shows the server's
 * message and starts nothing.
 */
package com.eldatec.mvp.ui.activity.start

import android.widget.CheckBox
import com.eldatec.AppTestSupport
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.utils.MmkvKeyValueMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LoginActivityTest : AppTestSupport() {

    @Test
    fun rightPasswordStoresTheUserAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.userNameEt, "demo")
        login.type(R.id.passWordEt, "demo123")
        // Ticking the box first means the login is sent with no agreement dialog in between.
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.click(R.id.login)
        // The started intent must be for MainActivity; started() is null when nothing was
        // launched.
        assertEquals(MainActivity::class.java.name, login.started()?.component?.className)
        // A false default means the assertion fails unless the login actually wrote the flag.
        assertEquals(true, MmkvKeyValueMgr.get("login", false))
    }

    @Test
    fun agreeingInTheDialogTicksTheBoxAndLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.userNameEt, "demo")
        login.type(R.id.passWordEt, "demo123")
        // The box is left unticked, so this click shows the agreement dialog instead of logging
        // in.
        login.click(R.id.login)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The dialog's positive button ticks the box itself before the login goes ahead.
        assertTrue(login.findViewById<CheckBox>(R.id.checkBox).isChecked)
        assertEquals(MainActivity::class.java.name, login.started()?.component?.className)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.userNameEt, "demo")
        login.type(R.id.passWordEt, "nope")
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.click(R.id.login)
        // Waits until the error toast has appeared, because the failure arrives asynchronously.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        // A rejected login must leave the user on the login screen.
        assertNull(login.started())
    }
}
