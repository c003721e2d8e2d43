/*
 * Test helpers built on AppTestSupport. They log in through the real login screen, control what
 * the MockWebServer answers, restart it on edited seed data, and drive paging and pickers by
 * touch. The answering helpers replace the server's dispatcher, so their effect lasts until the
 * server is restarted or the dispatcher is replaced again.
 */
package com.eldatec

import android.content.Intent
import android.widget.CheckBox
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.stubs.server.ServerStandIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import java.io.File

/** Logs in through LoginActivity against the server stand-in, as the app's start does; returns the intent that opens Main. */
fun AppTestSupport.logIn(user: String = "demo", password: String = "demo123"): Intent {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.type(R.id.userNameEt, user)
    login.type(R.id.passWordEt, password)
    login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
    // ButterKnife's @OnClick ignores clicks until its re-enable runnable has run on the main looper; a test that
    // ended before it ran (the looper is reset between tests) leaves later tests' clicks ignored.
    butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
        .apply { isAccessible = true }.setBoolean(null, true)
    login.click(R.id.login)
    // Waits up to 5 s for the next start; the assertion fails the test when login opened nothing
    // or opened another screen.
    val intent = login.started()
    assertEquals(MainActivity::class.java.name, intent?.component?.className)
    MmkvKeyValueMgr.put("WhereEntry", "main")
    return intent!!
}

/** Logs in as demo/demo123 and opens Main (Home tab shown); [beforeMain] runs in between. */
fun AppTestSupport.openMainAsDemo(beforeMain: () -> Unit = {}): MainActivity {
    val intent = logIn()
    // Runs after login and before MainActivity is created, so anything it changes is already in
    // place when Main starts.
    beforeMain()
    // settle with no condition runs the looper for the full 5 s, so Main's first requests can
    // finish.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
}


/** From now on the server answers every request with a failure status and [message]. */
fun AppTestSupport.serverFailsWith(message: String) {
    // Every path gets status "0". message must hold no quote or backslash, since it is placed into
    // the JSON text as it is.
    server.mockWebServer.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = MockResponse()
            .setHeader("Content-Type", "application/json")
            .setBody("""{"status":"0","message":"$message","data":null}""")
    }
}

/** A failure status with [message], the way the server refuses a request. */
fun failureStatus(message: String): MockResponse = MockResponse().setHeader("Content-Type", "application/json")
    .setBody("""{"status":"0","message":"$message","data":null}""")

/** From now on requests whose path holds [path] get [answer]; the rest are served as before. */
fun AppTestSupport.serverAnswersOn(path: String, answer: MockResponse) {
    // The current dispatcher is kept and still serves other paths, so several calls stack, with
    // the latest checked first.
    val served = server.mockWebServer.dispatcher
    server.mockWebServer.dispatcher = object : Dispatcher() {
        // A plain substring test on the request path with its query, so "/list" also matches
        // "/list2".
        override fun dispatch(request: RecordedRequest) = if (request.path!!.contains(path)) answer else served.dispatch(request)
    }
}

/** Restarts the server stand-in on a copy of seed.json that [edit] has changed (e.g. more records than a page holds). */
fun AppTestSupport.serveSeedEditedBy(edit: (JsonObject) -> Unit) {
    val seed = JsonParser.parseString(File("../stubs/server/seed.json").readText()).asJsonObject
    edit(seed)
    val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
    // The old server is shut down before the new one starts, and the value install returns becomes
    // the server that later helpers use.
    server.shutdown()
    server = ServerStandIn.start(file).install()
}

/** Copies of record [from] of seed array [key], in organisation 10, with ids from 101 and [field] set to "[prefix]NN". */
fun JsonObject.addCopies(key: String, count: Int, field: String, prefix: String, organisation: String = "organizeid", from: Int = 0) {
    // For example, count 3 with field "name" and prefix "Dev" appends ids 101 to 103, names Dev01
    // to Dev03 and 10 in the organisation field; a from outside the array throws.
    val array = getAsJsonArray(key)
    val template = array[from].asJsonObject
    for (i in 1..count) array.add(template.deepCopy().apply {
        addProperty("id", 100 + i)
        addProperty(field, prefix + "%02d".format(i))
        addProperty(organisation, 10)
    })
}

/** Drags [this] list up the way a finger does, so SwipeRecyclerView sees its end come into view and asks for the next page. */
fun androidx.recyclerview.widget.RecyclerView.dragToTheEnd() {
    val spec = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
    // Lays the list out at 1080 by 1200 pixels, so it has rows on screen to drag.
    measure(spec(1080), spec(1200)); layout(0, 0, 1080, 1200)
    val t = android.os.SystemClock.uptimeMillis()
    val touch = { action: Int, ms: Long, y: Float -> dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ms, action, 540f, y, 0)) }
    touch(android.view.MotionEvent.ACTION_DOWN, 0, 1100f)
    // The finger moves up 300 px every 10 ms from y 1100 and reaches 1100 - 30 * 300 = -7900 at
    // 300 ms, then lifts there, fast enough for a fling toward the end.
    for (i in 1..30) touch(android.view.MotionEvent.ACTION_MOVE, i * 10L, 1100f - i * 300f)
    touch(android.view.MotionEvent.ACTION_UP, 310, 1100f - 9000f)
}

/** Answers the list picker [caller] started for a result (its rows in `typeRV`): taps the row showing [row], hands the result back. */
fun pickRow(caller: android.app.Activity, row: String) {
    // Takes the next start for a result as it is, without passing over starts that have a negative
    // requestCode as pick does.
    val started = org.robolectric.Shadows.shadowOf(caller).nextStartedActivityForResult
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(started.intent.component!!.className) as Class<android.app.Activity>
    val picker = Robolectric.buildActivity(cls, started.intent).setup().get()
    val rows = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.typeRV)
    // measure(0, 0) passes unspecified specs; the 1080 by 1920 layout then places the rows so they
    // can be found among the children.
    rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
    (0 until rows.childCount).map { rows.getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(R.id.tNameTv).text.toString() == row }.performClick()
    // The tap must have finished the picker; its result code and intent are then passed back to
    // caller.
    org.junit.Assert.assertTrue(picker.isFinishing)
    org.robolectric.Shadows.shadowOf(caller).receiveResult(started.intent, org.robolectric.Shadows.shadowOf(picker).resultCode,
        org.robolectric.Shadows.shadowOf(picker).resultIntent)
}
