/*
 * Base class for Robolectric tests. Before each test it starts a fresh ServerStandIn and clears
 * the FileProvider cache. After the test it drops every EventBus subscriber and shuts the server
 * down. The Activity extensions drive screens as a user would, and settle keeps running the main
 * looper between waits so the app's callbacks can arrive.
 */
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
        // Sends Robolectric's Log output to the console of the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out
        // The path is relative to the test's working directory.
        server = ServerStandIn.start(File("../stubs/server/seed.json"))
        server.install()
        // FileProvider keeps the roots it first resolved in a static cache: each test has its own app directories
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /** Screens of a test that stay registered on EventBus would answer the next test's events: drop them. */
    @After
    fun stopServer() {
        val bus = org.greenrobot.eventbus.EventBus.getDefault()
        val subscribers = org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("typesBySubscriber")
            .apply { isAccessible = true }.get(bus) as Map<*, *>
        // Keys are copied first because unregister changes the map being read.
        subscribers.keys.toList().forEach { bus.unregister(it) }
        server.shutdown()
    }

    /** Runs the main looper while the app's background work (Retrofit, Room) finishes, until [done] or 5 s. */
    fun settle(done: () -> Boolean = { false }): Boolean {
        // 100 rounds of an idle and a 50 ms sleep give the 5 s limit; done is checked after each
        // idle.
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(50)
        }
        // One last looper run after the rounds; with the default done, settle always takes the
        // full 5 s and returns false.
        ShadowLooper.idleMainLooper()
        return done()
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /** Clicks, then runs the looper: ButterKnife ignores further clicks until a posted task re-enables them. */
    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }

    /** Taps the row of list [id] that shows [text] (the list is laid out first, as on screen). */
    fun Activity.clickRow(id: Int, text: String) {
        val list = findViewById<androidx.recyclerview.widget.RecyclerView>(id)
        // Exact specs of 1080 by 8000 pixels, so many rows are laid out and can be found among the
        // list's children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // Searches a row and its nested views for a TextView with exactly this text; first throws
        // NoSuchElementException when no laid-out row matches.
        fun shows(v: View): Boolean = (v as? android.widget.TextView)?.text?.toString() == text ||
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it)) } } == true
        (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Clicks [id], opens the picker this screen starts for a result, taps its row in [list] showing [text], returns the result. */
    fun Activity.pick(id: Int, list: Int, text: String): Activity {
        click(id)
        // starts for a result are listed app-wide: pass over plain starts listed there (e.g. the announcement Home opens)
        val asked = generateSequence { shadowOf(this).nextStartedActivityForResult }.first { it.requestCode >= 0 }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(asked.intent.component!!.className) as Class<Activity>
        val picker = org.robolectric.Robolectric.buildActivity(type, asked.intent).setup().get()
        settle { (picker.findViewById<androidx.recyclerview.widget.RecyclerView>(list)?.adapter?.itemCount ?: 0) > 0 }
        picker.clickRow(list, text)
        // Hands the picker's result code and intent back to this activity as its answer to that
        // request.
        shadowOf(this).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return picker
    }

    /** The next start of [type] by this activity, passing over other starts (a picker started for a result is listed too). */
    fun Activity.started(type: Class<out Activity>): Intent? {
        var intent: Intent? = null
        // Starts of other types are taken off the list while searching and are not seen again.
        settle { intent = generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className == type.name }; intent != null }
        return intent
    }

    /** The next activity this one started, waiting for it while the app works. */
    fun Activity.started(): Intent? {
        var intent: Intent? = null
        settle { intent = shadowOf(this).nextStartedActivity; intent != null }
        return intent
    }
}
