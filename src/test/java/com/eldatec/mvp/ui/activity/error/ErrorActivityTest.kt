package com.eldatec.mvp.ui.activity.error

import com.eldatec.AppTestSupport
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.eldatec.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.eldatec.mvp.ui.activity.start.SplashActivity
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** The crash screen CustomActivityOnCrash opens: copying the stack trace, restart without a config, and restart (a new start, then the process ends). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ErrorActivityTest : AppTestSupport() {

    @Test
    fun theCrashScreenCopiesTheStackTrace() {
        assertEquals(ErrorActivity::class.java, CustomActivityOnCrash.getConfig().errorActivityClass)
        val trace = "java.lang.RuntimeException: boom"
        // CustomActivityOnCrash hands the trace over under this extra when it opens the error activity.
        val intent = Intent().putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace)
        val screen = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        screen.click(R.id.error_restart)
        assertFalse(screen.isFinishing)
        screen.click(R.id.error_sendError)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(trace, clipboard.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals(screen.getString(R.string.copied_error_log_pasteboard), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restartOpensTheSplashAnewAndEndsTheProcess() {
        val config = CustomActivityOnCrash.getConfig()
        // what CustomActivityOnCrash puts in the error activity's intent besides the trace
        val intent = Intent().putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config)
        val screen = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        // the restart ends the process with System.exit(10): refuse that exit so the JVM lives on
        val exit = try { runWith(NoExit()) { screen.click(R.id.error_restart) }; null } catch (e: SecurityException) { e.message }
        assertEquals("exit 10", exit)
        assertTrue(screen.isFinishing)
        val restart = shadowOf(screen).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private class NoExit : SecurityManager() {
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
        override fun checkPermission(perm: java.security.Permission?) {}
    }

    @Suppress("DEPRECATION")
    private fun runWith(manager: SecurityManager, block: () -> Unit) {
        val old = System.getSecurityManager()
        System.setSecurityManager(manager)
        try { block() } finally { System.setSecurityManager(old) }
    }
}
