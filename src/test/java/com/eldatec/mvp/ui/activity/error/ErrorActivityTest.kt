package com.eldatec.mvp.ui.activity.error

import com.eldatec.AppTestSupport
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.eldatec.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** The crash screen CustomActivityOnCrash opens: copying the stack trace, and restart without a config. */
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
}
