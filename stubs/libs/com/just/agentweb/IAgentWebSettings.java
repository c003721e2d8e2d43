// Stand-in for AgentWeb (com.just.agentweb), not served by any registry here: the settings contract
// a page's WebView is configured through (the app's CustomSettings extends AbsAgentWebSettings).
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {

    /** Applies these settings to the WebView and returns this object. */
    IAgentWebSettings toSetting(WebView webView);

    /** The WebSettings of the WebView last passed to toSetting (null before that). */
    T getWebSettings();
}
