/*
 * Applies AgentWeb's base WebView settings, then forces JavaScript, DOM storage and loading
 * without the cache on every WebView it is given.
 */
package com.eldatec.utils.webclient

import android.app.Activity
import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.IAgentWebSettings

/**
 * WebView settings for the app's AgentWeb pages (announcements, organization tree, alarm pages).
 * They talk to the app through the JS bridge, and every URL carries a fresh signed token, so
 * JavaScript and DOM storage are on and pages are never taken from the cache.
 */
class CustomSettings(activity: Activity) : AbsAgentWebSettings() {

    override fun toSetting(webView: WebView): IAgentWebSettings<*> {
        // Runs first, so the three settings below override whatever the base class chose for them.
        super.toSetting(webView)
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        return this
    }
}
