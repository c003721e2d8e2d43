/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): the platform's web pages that the
 * app shows in a WebView and that talk to it only through the WebViewJavascriptBridge (utils/webclient/WVJBWebViewClient):
 *   /org/{time}?username&time&token&organizationId        the organisations the user may see (OrganizeActivity); an
 *                                                        organisation's entry calls onChangeOrganization {id, name}
 *   /advancedalarmhistory/detail/{id}/{time}?…            a classified alarm, i.e. one send (ClassifyAlarmDetailActivity)
 *   /advancedalarmsession/detail/{id}/{time}?…            an alarm session (NewClassifyAlarmDetailActivity); its entry
 *                                                        calls viewNotifications {id}
 * on whichever host the app names. The query is signed as the API calls are: token = apiMd5Key(username, user token, time).
 * A page's script calls the bridge as written in it: on load the callHandler calls of its <script> (the alarm pages
 * report onLoadingIsComplete {success}), on a click those of the entry's onclick. A browser runs them; the WebView
 * stand-in (stubs/devices/PageWebView.kt) plays them.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/** The page builder: lines of text, entries that call the bridge, and the calls the page makes on load. */
internal class PlatformPage(private val title: String) {
    private val body = StringBuilder()
    private val onLoad = StringBuilder()

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun call(handler: String, data: JsonObject) = "bridge(function(b){b.callHandler('$handler',$data)})"

    fun line(label: String, value: Any?) = apply { body.append("<p>").append(esc(label)).append("：").append(esc(value?.toString() ?: "")).append("</p>") }

    fun text(text: String) = apply { body.append("<p>").append(esc(text)).append("</p>") }

    /** A clickable entry showing [text] (after [before], followed by [after]) that calls [handler] with [data]. */
    fun entry(text: String, handler: String, data: JsonObject, before: String = "", after: String = "") = apply {
        body.append("<p>").append(esc(before)).append("<span onclick=\"").append(esc(call(handler, data))).append("\">")
            .append(esc(text)).append("</span>").append(esc(after)).append("</p>")
    }

    fun onLoad(handler: String, data: JsonObject) = apply { onLoad.append(call(handler, data)).append(";") }

    fun reply(code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title><script>" +
            "function bridge(f){if(window.WebViewJavascriptBridge){f(WebViewJavascriptBridge)}else{(window.WVJBCallbacks=window.WVJBCallbacks||[]).push(f)}}" +
            "</script></head><body><h3>${esc(title)}</h3>$body<script>$onLoad</script></body></html>")
}

/** The page [req] asks for, or null when it is none of these pages. */
internal fun platformPage(req: Req): Handler? {
    val p = req.path.trim('/').split('/')
    val page: ((Call) -> MockResponse)? = when {
        p.size == 2 && p[0] == "org" -> ::orgPage
        p.size == 4 && p[0] == "advancedalarmhistory" && p[1] == "detail" -> { c -> alarmPage(c, p[2].toIntOrNull() ?: -1) }
        p.size == 4 && p[0] == "advancedalarmsession" && p[1] == "detail" -> { c -> sessionPage(c, p[2].toIntOrNull() ?: -1) }
        else -> null
    }
    page ?: return null
    return fun(c: Call): MockResponse {
        val (user, token) = Signature.checkPage(c.store, c.req) ?: return PlatformPage("登录已失效").text("请重新登录").reply(403)
        return page(Call(c.req, c.store, user, token, c.origin))
    }
}

/** The organisation tree below the user's own organisation; the one the page was opened with is marked. */
private fun orgPage(c: Call): MockResponse {
    val s = c.store
    val current = c.req.pInt("organizationId") ?: 0
    val page = PlatformPage("组织架构")
    fun add(id: Int, depth: Int) {
        val name = s.orgName(id)
        page.entry(name, "onChangeOrganization", jsonObject("id" to id, "name" to name),
            before = if (depth == 0) "" else "  ".repeat(depth - 1) + "└ ", after = if (id == current) "（当前）" else "")
        s.children(id).forEach { add(it.int("id"), depth + 1) }
    }
    s.org(c.u.int("organizationId"))?.let { add(it.int("id"), 0) } ?: page.text("没有可选的组织")
    return page.reply()
}
