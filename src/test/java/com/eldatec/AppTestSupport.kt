package com.eldatec

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.eldatec.stubs.server.ServerStandIn
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Starts the server stand-in (seeded from stubs/server/seed.json) around each test and drives the looper. */
abstract class AppTestSupport {
    lateinit var server: ServerStandIn

    @Before
    fun startServer() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        server = ServerStandIn.start(File("../stubs/server/seed.json"))
        server.install()
    }

    /** Screens of a test that stay registered on EventBus would answer the next test's events: drop them. */
    @After
    fun stopServer() {
        val bus = org.greenrobot.eventbus.EventBus.getDefault()
        val subscribers = org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("typesBySubscriber")
            .apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
        server.shutdown()
    }

    /** Runs the main looper while the app's background work (Retrofit, Room) finishes, until [done] or 5 s. */
    fun settle(done: () -> Boolean = { false }): Boolean {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
        return done()
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /** Clicks, then runs the looper: ButterKnife ignores further clicks until a posted task re-enables them. */
    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }

    /** The next activity this one started, waiting for it while the app works. */
    fun Activity.started(): Intent? {
        var intent: Intent? = null
        settle { intent = shadowOf(this).nextStartedActivity; intent != null }
        return intent
    }
}
