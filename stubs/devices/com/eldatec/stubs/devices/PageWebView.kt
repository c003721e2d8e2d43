/*
 * Stand-in for what the phone's WebView does with a page, which Robolectric's WebView (ShadowWebView, extended here)
 * does not: it renders nothing and runs no script.
 * - A load (loadUrl, loadData, loadDataWithBaseURL, reload) is followed on the main thread, once a page takes to load
 *   ([LOAD_MS]), by the clients' onPageStarted, onProgressChanged(100) and onPageFinished (the clients set by then), unless
 *   another load or destroy() came first.
 * - The scripts the app hands the page (evaluateJavascript, loadUrl("javascript:…")) are kept in order: [scripts].
 * - A page from the network (http, https) is fetched where the app's requests go (eldatec.hostmap: the server
 *   stand-in) once it has finished loading, and its script's part is played: the WebViewJavascriptBridge calls
 *   (callHandler) its <script> makes on load, and those of an entry's onclick when the entry is clicked
 *   ([WebPage.click]), are delivered through the JavaScript interface the app registered (WVJBInterface.notice), as
 *   the bridge script delivers them. [page] holds the page's title, text lines and entries.
 * - A page fills the view it is shown in, as the app's chart pages do on the phone: content height = the view's height in
 *   CSS pixels, scale = the display density (Robolectric's read 0, so a chart snapshot had no size).
 * Use with @Config(shadows = [ShadowPageWebView::class]); Shadow.extract<ShadowPageWebView>(webView).page.
 */
package com.eldatec.stubs.devices

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowPageWebView : ShadowWebView() {

    @RealObject
    private lateinit var web: WebView

    private var loads = 0

    /** The scripts handed to the page, oldest first. */
    val scripts = ArrayList<String>()

    /** The network page shown, once loaded (null for other pages). */
    var page: WebPage? = null
        private set

    private val density get() = web.resources.displayMetrics.density

    @Implementation
    protected fun getContentHeight(): Int = (web.height / density).toInt()

    @Implementation
    protected fun getScale(): Float = density

    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        // A javascript: URL only joins scripts: it never reaches the superclass or loaded(), so it
        // starts no load, fires no callbacks and leaves page as it was.
        if (url.startsWith("javascript:")) { scripts.add(url.removePrefix("javascript:")); return }
        super.loadUrl(url, additionalHttpHeaders)
        loaded(url)
    }

    @Implementation
    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        super.loadData(data, mimeType, encoding)
        loaded("about:blank")
    }

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        loaded(baseUrl ?: "about:blank")
    }

    @Implementation
    override fun reload() {
        super.reload()
        lastLoadedUrl?.let { loaded(it) }
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }

    /** Once loaded: the page callbacks; a network page is fetched and makes the calls its script makes on load. */
    private fun loaded(url: String) {
        page = null
        val load = ++loads
        Handler(Looper.getMainLooper()).postDelayed({
            if (load != loads || wasDestroyCalled()) return@postDelayed
            webViewClient?.onPageStarted(web, url, null)
            webChromeClient?.onProgressChanged(web, 100)
            // The page is fetched on the main thread inside this callback, blocking it, where a
            // phone's WebView loads off that thread; a status of 400 or more still gives a page
            // and never reaches onReceivedHttpError.
            if (url.startsWith("http://") || url.startsWith("https://")) page = WebPage.fetch(url, this)
            webViewClient?.onPageFinished(web, url)
            page?.onLoad?.forEach { call(it) }
        }, LOAD_MS)
    }

    companion object {
        /** How long a page takes to load. */
        const val LOAD_MS = 300L
    }

    /** One bridge call (handler name, JSON data) as the bridge script sends it to the app. */
    internal fun call(call: Pair<String, String?>) {
        val bridge = getJavascriptInterface("WVJBInterface") ?: return
        val message = JSONObject().put("handlerName", call.first).put("data", call.second?.let { JSONObject(it) } ?: JSONObject.NULL)
        bridge.javaClass.getDeclaredMethod("notice", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
    }
}

/** A loaded network page: its [lines] of text (entries shown as [text]), its [entries] and the calls made on load. */
class WebPage(val status: Int, val title: String, val lines: List<String>, private val shadow: ShadowPageWebView,
              internal val onLoad: List<Pair<String, String?>>, private val entries: List<Pair<String, List<Pair<String, String?>>>>) {

    /** Clicks the entry showing [text]: its onclick's bridge calls. False when the page has no such entry. */
    fun click(text: String): Boolean {
        val entry = entries.firstOrNull { it.first == text } ?: return false
        entry.second.forEach { shadow.call(it) }
        return true
    }

    companion object {
        private val CALL = Regex("""callHandler\('([^']+)'(?:\s*,\s*(\{[^}]*\}))?\)""")
        private val ENTRY = Regex("""<(\w+)[^>]*\sonclick="([^"]*)"[^>]*>(.*?)</\1>""", RegexOption.DOT_MATCHES_ALL)
        private val SCRIPT = Regex("""<script[^>]*>(.*?)</script>""", RegexOption.DOT_MATCHES_ALL)

        private fun unescape(s: String) = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&")

        private fun text(html: String) = unescape(html.replace(Regex("<[^>]*>"), ""))

        private fun calls(script: String) = CALL.findAll(script).map { it.groupValues[1] to it.groupValues[2].ifEmpty { null } }.toList()

        /** Fetches [url] where eldatec.hostmap sends the app's requests (the host it meant in X-Original-Host). */
        internal fun fetch(url: String, shadow: ShadowPageWebView): WebPage? {
            val target = System.getProperty("eldatec.hostmap") ?: return null
            val meant = HttpUrl.parse(url) ?: return null
            val mapped = meant.newBuilder().scheme("http").host(target.substringBefore(':'))
                .port(target.substringAfter(':').toInt()).build()
            val (status, html) = OkHttpClient().newCall(Request.Builder().url(mapped).header("X-Original-Host", meant.host()).build())
                .execute().use { it.code() to (it.body()?.string() ?: "") }
            val body = html.substringAfter("<body>", html).substringBefore("</body>")
            val entries = ENTRY.findAll(body).map { m -> text(m.groupValues[3]).trim() to calls(unescape(m.groupValues[2])) }.toList()
            val shown = ENTRY.replace(body.replace(SCRIPT, "")) { "[" + text(it.groupValues[3]).trim() + "]" }
            val lines = text(shown.replace(Regex("(?i)</t[dh]>"), " ").replace(Regex("(?i)</p>|</li>|</h\\d>|<br\\s*/?>|</tr>|</div>"), "\n")).lines().map { it.trimEnd() }.filter { it.isNotBlank() }
            return WebPage(status, text(Regex("<title>(.*?)</title>").find(html)?.groupValues?.get(1) ?: ""), lines, shadow,
                SCRIPT.findAll(html).flatMap { calls(it.groupValues[1]) }.toList(), entries)
        }
    }
}
