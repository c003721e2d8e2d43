package com.eldatec

import android.widget.CheckBox
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.utils.MmkvKeyValueMgr
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Logs in as demo/demo123 through LoginActivity and opens Main (Home tab shown). */
fun AppTestSupport.openMainAsDemo(): MainActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.type(R.id.userNameEt, "demo")
    login.type(R.id.passWordEt, "demo123")
    login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
    // ButterKnife's @OnClick ignores clicks until its re-enable runnable has run on the main looper; a test that
    // ended before it ran (the looper is reset between tests) leaves later tests' clicks ignored.
    butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
        .apply { isAccessible = true }.setBoolean(null, true)
    login.click(R.id.login)
    val intent = login.started()
    assertEquals(MainActivity::class.java.name, intent?.component?.className)
    MmkvKeyValueMgr.put("WhereEntry", "main")
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
}


/** From now on the server answers every request with a failure status and [message]. */
fun AppTestSupport.serverFailsWith(message: String) {
    server.mockWebServer.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = MockResponse()
            .setHeader("Content-Type", "application/json")
            .setBody("""{"status":"0","message":"$message","data":null}""")
    }
}
