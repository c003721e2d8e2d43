/*
 * Robolectric shadow of android.webkit.WebView standing in for the phone's web engine (a device part
 * Robolectric has none of: its WebView neither fetches nor lays out a page).
 * - A page loaded by address (http/https) is fetched as the app's other requests are while the server stand-in's
 *   host map (eldatec.hostmap) is set: to that host:port, path and query kept, the host meant in X-Original-Host. Its
 *   text becomes the page the view shows (loadDataWithBaseURL with the address as base; the address stays the one
 *   loaded). Without the host map nothing is fetched.
 * - A page fills the view it is shown in, as the app's chart pages do on the phone: content height = the view's
 *   height in CSS pixels, scale = the display density (Robolectric's read 0, so a snapshot had no size).
 * Everything else is Robolectric's ShadowWebView.
 *
 * Use with @Config(shadows = [ShadowWebViewPage::class]).
 */
package com.eldatec.stubs.devices

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowWebViewPage : ShadowWebView() {

    @RealObject
    private lateinit var realWebView: WebView

    private val density get() = realWebView.resources.displayMetrics.density

    @Implementation
    protected fun getContentHeight(): Int = (realWebView.height / density).toInt()

    @Implementation
    protected fun getScale(): Float = density

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        val address = Uri.parse(url)
        val target = System.getProperty("eldatec.hostmap")
        if (target.isNullOrEmpty() || address.scheme !in setOf("http", "https")) return
        val main = Handler(Looper.getMainLooper())
        Thread {
            val page = runCatching {
                client.newCall(Request.Builder().url("http://$target${address.encodedPath ?: "/"}" + (address.encodedQuery?.let { "?$it" } ?: ""))
                    .header("X-Original-Host", address.host ?: "").build()).execute().use { it.body()?.string() }
            }.getOrNull() ?: return@Thread
            // shown unless the view went on to another page meanwhile
            main.post { if (lastLoadedUrl == url) realWebView.loadDataWithBaseURL(url, page, "text/html", "utf-8", null) }
        }.start()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
