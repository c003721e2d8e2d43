package com.eldatec.utils.webclient

import android.webkit.WebView

/**
 * Bridge client for pages whose screen registers every handler it needs (organization tree,
 * alarm detail). A message sent to no named handler is only logged.
 */
class MyWebViewClient(webView: WebView) : WVJBWebViewClient(webView)
