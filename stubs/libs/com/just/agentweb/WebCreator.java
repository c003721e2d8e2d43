// Stand-in for AgentWeb (com.just.agentweb), not served by any registry here: gives the app the
// WebView AgentWeb created (or was given) and the layout that holds it.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebCreator {

    WebView getWebView();

    /** The frame (WebView plus progress indicator) added to the parent given to setAgentWebParent. */
    FrameLayout getWebParentLayout();
}
