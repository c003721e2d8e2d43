/*
 * Tests the crash path. crash() starts SplashActivity so the app's startup has installed its
 * handler, then posts a throwing task on the main looper and catches what idling rethrows. It
 * passes that exception to the main thread's uncaught-exception handler, as the runtime would. The
 * handler calls System.exit(10), which exitOf refuses through a SecurityManager and turns into a
 * returned string. The intent for ErrorActivity is then read from the application's shadow. The
 * @BeforeClass and @After hooks clear the JVM-wide default handler, so each test sees only the
 * handler its own app start installed.
 */
package com.eldatec.mvp.ui.activity.error

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.start.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * A crash of the running app: the crash handler CustomActivityOnCrash's init provider installed at start opens the
 * crash screen (ErrorActivity) and ends the process; the screen copies the crash's stack trace and restarts the app.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ErrorActivityTest : AppTestSupport() {

    /** The main thread of the started app dies of an exception; returns the crash screen the handler opened. */
    private fun crash(): ErrorActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Throwing from a looper task makes the exception leave through the main looper, as an
        // uncaught error on the main thread would.
        Handler(Looper.getMainLooper()).post { throw IllegalStateException("boom") }
        // With the looper paused, idleMainLooper rethrows the task's exception, and catching it
        // yields the throwable. If nothing was thrown the value is null and the !! below fails.
        val crash = try { ShadowLooper.idleMainLooper(); null } catch (e: IllegalStateException) { e }
        // as the runtime does with an exception that ends a thread: it goes to the thread's uncaught-exception handler
        val main = Thread.currentThread()
        // When no handler is set on the thread itself, this returns the thread's group, which
        // passes the exception on to the default handler.
        assertEquals("exit 10", exitOf { main.uncaughtExceptionHandler.uncaughtException(main, crash!!) })
        // A finishing splash shows the handler closed the open activity before asking to exit.
        assertTrue(splash.isFinishing)
        // The crash screen is read from the application's shadow rather than the splash's, since
        // the intent is read after the splash was finished.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
    }

    @Test
    fun aCrashOpensTheCrashScreenWhichCopiesItsStackTrace() {
        val screen = crash()
        assertEquals(screen.getString(R.string.error_occurred), screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("重新启动", screen.findViewById<Button>(R.id.error_restart).text.toString())
        // error_sendError is the button that copies the crash log.
        screen.click(R.id.error_sendError)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first line is compared, because the frames below it depend on the test run.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("java.lang.IllegalStateException: boom"))
        assertEquals(screen.getString(R.string.copied_error_log_pasteboard), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restartOpensTheSplashAnewAndEndsTheProcess() {
        val screen = crash()
        // Restarting also asks for exit status 10, which exitOf refuses and reports.
        assertEquals("exit 10", exitOf { screen.click(R.id.error_restart) })
        assertTrue(screen.isFinishing)
        val restart = shadowOf(screen).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    /** The crash handler is JVM-wide and outlives a test's app: drop it, so each test's start installs its own, as each process does. */
    @After
    fun dropTheCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(null)

    companion object {
        @BeforeClass @JvmStatic
        fun noCrashHandlerOfAnEarlierTest() = Thread.setDefaultUncaughtExceptionHandler(null)
    }

    /** The process ends with System.exit(10): refuse that exit so the JVM lives on; returns "exit <status>". */
    @Suppress("DEPRECATION")
    private fun exitOf(block: () -> Unit): String? {
        // The previous manager is restored in finally, so later code runs without NoExit even if
        // block throws something else.
        val old = System.getSecurityManager()
        System.setSecurityManager(NoExit())
        // This returns null when block ends without an exit, so the caller's assertEquals fails
        // and shows null.
        return try { block(); null } catch (e: SecurityException) { e.message } finally { System.setSecurityManager(old) }
    }

    private class NoExit : SecurityManager() {
        /**
         * System.exit consults checkExit before the JVM halts. Throwing refuses the exit and
         * carries the status in the message.
         */
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
        /**
         * Every other permission check passes, so installing this manager blocks nothing but
         * exits.
         */
        override fun checkPermission(perm: java.security.Permission?) {}
    }
}
