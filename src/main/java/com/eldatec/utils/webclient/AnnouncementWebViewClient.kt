/*
 * Connects a WebView's JavaScript to native code through WVJBWebViewClient. Construction turns on
 * logging and registers the close and didChangeAnnouncementIndex handlers. It then sends a string
 * and calls testJavascriptHandler before the WebView has loaded a page. The page-load and
 * URL-loading overrides add nothing to the base client.
 */
package com.eldatec.utils.webclient

import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

/**
 * The handler passed to the base class ignores the incoming data and always replies with a fixed
 * string.
 */
class AnnouncementWebViewClient(webView: WebView) : WVJBWebViewClient(webView,
    WVJBHandler<Any, WVJBResponseCallback> { _, policyFunction ->
        policyFunction.callback("Response for message from ObjC!")
    }
) {
    init {
        enableLogging()

        // Both handlers echo the received data back to the page
        registerHandler("close", WVJBHandler<Any, WVJBResponseCallback> { data, policyFunction ->
            policyFunction.callback(data)
        })

        registerHandler("didChangeAnnouncementIndex", WVJBHandler<Any, WVJBResponseCallback> { data, policyFunction
            ->
            policyFunction.callback(data)
        })

        val stringToSendToJS = "A string sent from ObjC before Webview has loaded."

        send(stringToSendToJS) { }

        // JSONObject throws JSONException on malformed text; here the failure is only printed, and
        // construction continues.
        try {
            callHandler("testJavascriptHandler", JSONObject("{\"foo\":\"before ready\" }")) { }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }
}
