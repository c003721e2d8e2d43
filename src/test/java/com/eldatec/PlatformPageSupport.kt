/*
 * Finds the WebView under an activity's decor view and polls its ShadowPageWebView shadow until
 * the shadow reports a page, running the paused main looper between checks.
 */
package com.eldatec

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.eldatec.stubs.devices.ShadowPageWebView
import com.eldatec.stubs.devices.WebPage
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The platform page [activity]'s web view shows, once it has loaded: the page stand-in (ShadowPageWebView, named in the
 * test class's @Config shadows) has then made the bridge calls the page's script makes on load.
 */
fun loadedPage(activity: Activity): WebPage {
    // Searches depth-first: the view itself if it is a WebView, else the first WebView among its
    // children in order, else null.
    fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
    val shadow = Shadow.extract<ShadowPageWebView>(web(activity.window.decorView)!!)
    // Runs at most 50 rounds of 100 ms of looper time, about 5 s in all, before failing with the
    // activity's name.
    repeat(50) {
        shadow.page?.let { return it }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
    error("no page loaded in ${activity.javaClass.simpleName}")
}
