/*
 * Base class for the waybill tests. Before each test it logs in and clears toasts, and after each
 * test it destroys every activity started through launch so that none stays subscribed. It also
 * gives helpers that wait for an error page's text or for a toast. Tests must build their
 * activities through launch for this cleanup to cover them.
 */
package com.eldatec.mvp.ui.activity.waybill

import com.eldatec.logIn
import android.app.Activity
import android.content.Intent
import com.eldatec.AppTestSupport
import com.eldatec.R
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Logs in as demo/demo123 (organisation 10, whose subtree holds the seeded waybills) before each test.
 * Activities started through [launch] are destroyed after the test, so none stays on the EventBus.
 */
abstract class WayBillTestSupport : AppTestSupport() {
    /**
     * Every controller made by launch, kept so that destroyActivities can tear all of them down.
     */
    private val launched = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup().visible().get()

    @Before
    fun loggedIn() {
        logIn()
        // Cleared so that toast() and the checks only see toasts from this test.
        ShadowToast.reset()
    }

    @After
    fun destroyActivities() {
        // ButterKnife re-enables clicks from a posted runnable: run it before the looper is reset
        ShadowLooper.idleMainLooper()
        // Torn down newest first. runCatching makes sure that one activity failing to pause, stop
        // or destroy does not leave the rest running.
        launched.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Runs anything the destroyed activities posted while being torn down.
        ShadowLooper.idleMainLooper()
    }


    /** The text of the error page a screen shows once its load failed (or null after 5 s). */
    fun Activity.errorText(): String? {
        settle { findViewById<android.widget.TextView>(R.id.error_text)?.isShown == true }
        // Checked again after the wait, because settle may have timed out with the page still
        // hidden.
        return findViewById<android.widget.TextView>(R.id.error_text)?.takeIf { it.isShown }?.text?.toString()
    }

    /** The latest toast's text once one is shown (or null after 5 s). */
    fun toast(): CharSequence? {
        // Waits for a toast, because server failures reach the screen asynchronously.
        settle { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }
}
