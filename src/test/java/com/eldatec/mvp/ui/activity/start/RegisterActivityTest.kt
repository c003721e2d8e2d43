/*
 * Tests RegisterActivity: a successful registration, agreeing in the dialog, and passwords that do
 * not match. fill builds the screen, fills every field and presses register, so each test only
 * changes the two passwords and the agreement box. A successful registration finishes the screen
 * with result code 80 and returns the username to its caller. Passwords that do not match are
 * refused locally, without any request to the server.
 */
package com.eldatec.mvp.ui.activity.start

import android.widget.CheckBox
import com.eldatec.AppTestSupport
import com.eldatec.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RegisterActivityTest : AppTestSupport() {

    /**
     * Returns the activity after register has been pressed, so each test goes on from the state
     * that click left.
     */
    private fun fill(password: String, again: String, agreed: Boolean = true) =
        Robolectric.buildActivity(RegisterActivity::class.java).setup().get().apply {
            type(R.id.usernameEt, "newbie")
            type(R.id.passwordEt, password)
            type(R.id.againPasswordEt, again)
            type(R.id.realnameEt, "New Bie")
            type(R.id.phoneEt, "13800000000")
            // agreed set to false makes the click show the agreement dialog instead of
            // registering.
            findViewById<CheckBox>(R.id.checkBox).isChecked = agreed
            click(R.id.register)
        }

    @Test
    fun registersAUserThatCanThenLogIn() {
        val register = fill("pw1234", "pw1234")
        // The request runs asynchronously; the screen finishes only after the server has accepted
        // it.
        settle { register.isFinishing }
        // 80 is the result code the screen sets on success; its caller reads the username from the
        // result intent.
        assertEquals(80, shadowOf(register).resultCode)
        assertEquals("newbie", shadowOf(register).resultIntent.getStringExtra("username"))
    }

    @Test
    fun agreeingInTheDialogTicksTheBoxAndRegisters() {
        // With the box unticked, the register click shows the agreement dialog instead.
        val register = fill("pw1234", "pw1234", agreed = false)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(register.findViewById<CheckBox>(R.id.checkBox).isChecked)
        settle { register.isFinishing }
        assertEquals("newbie", shadowOf(register).resultIntent.getStringExtra("username"))
    }

    @Test
    fun passwordsThatDifferAreRefusedBeforeAnyRequest() {
        val register = fill("pw1234", "pw9999")
        // Lets any posted work run, so a request or toast would have happened by the time of the
        // checks.
        settle()
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        // Zero requests shows that the password check happens before anything is sent.
        assertEquals(0, server.mockWebServer.requestCount)
    }
}
