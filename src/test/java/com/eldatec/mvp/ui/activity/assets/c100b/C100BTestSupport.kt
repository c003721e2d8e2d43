/*
 * Base class for the C100B tests. Before each test it logs in, installs the Bluetooth layer from
 * C100BBluetooth and resets C100BOperateActivity.support. Under the paused looper nothing posted
 * runs until a test drives it, so run() and pause() move the main looper on in 100 ms steps, while
 * tap() only drains what is already due. Screens are chained by taking the intent a screen started
 * with next() and building that screen with open(), and connect() uses both to go from the
 * function screen to a connected hub.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.app.Activity
import android.content.Intent
import android.view.View
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BConnectListActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.logIn
import com.eldatec.stubs.devices.C100BBluetooth
import com.eldatec.stubs.devices.C100BLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Logged in as demo, with the C100B logger stand-ins in range; reaches the hub as the app does. */
abstract class C100BTestSupport : AppTestSupport() {

    @Before
    fun loggersInRange() {
        logIn()
        C100BBluetooth.install()
        C100BOperateActivity.support = false
    }

    /** Runs the main looper with its clock moving (the GATT steps are 200–300 ms apart) until [done] or ~10 s. */
    fun run(done: () -> Boolean = { false }): Boolean {
        // Up to 200 rounds, each moving the looper clock 100 ms and sleeping 25 ms of real time.
        // With the default condition all rounds run and the result is false.
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(25)
        }
        return done()
    }

    /** Lets [ms] of the app's time pass (replies in flight arrive). */
    fun pause(ms: Long = 500) = repeat((ms / 100).toInt()) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(10) }

    /** The next activity [this] started. */
    fun Activity.next(): Intent {
        // looked for before the looper runs on: a started screen exists before the starter's next messages
        var intent: Intent? = shadowOf(this).nextStartedActivity
        // Qualified so that this class's polling run() is called rather than a run extension on
        // the Activity receiver; inside the lambda, this is still the Activity.
        if (intent == null) this@C100BTestSupport.run { intent = shadowOf(this).nextStartedActivity; intent != null }
        return intent ?: throw AssertionError("${javaClass.simpleName} started nothing")
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * idleMainLooper() without a duration runs only what is already due, so delayed replies still
     * need run() or pause().
     */
    fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); ShadowLooper.idleMainLooper() }

    fun logger(id: String = "C100B001"): C100BLogger = C100BBluetooth.logger(id)

    /** Assets' assetsBLUE screen → originLayout → the scan list → 连接 on [id]'s row: the hub, connected (01 → 81). */
    fun connect(id: String = "C100B001"): C100BOperateActivity {
        val choose = Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        choose.tap(R.id.originLayout)
        val list = open<C100BConnectListActivity>(choose.next().also {
            assertEquals(C100BConnectListActivity::class.java.name, it.component?.className)
        })
        assertTrue(run { list.mAdapter.data.any { it.deviceId == id } })
        val row = list.mAdapter.data.indexOfFirst { it.deviceId == id }
        // the row's 连接 (connectTv) click
        list.mAdapter.onItemChildClickListener.onItemChildClick(list.mAdapter, list.findViewById(R.id.recyclerView), row)
        val hub = open<C100BOperateActivity>(list.next())
        // The hub counts as connected once showLayout is visible and the logger has heard 05;
        // pause() then lets replies in flight arrive.
        assertTrue("hub not connected", run { hub.findViewById<View>(R.id.showLayout).visibility == View.VISIBLE && logger(id).heard.contains("05") })
        pause()
        return hub
    }
}
