/*
 * Stand-in for MVPArms (com.jess.arms.http), not served by any registry here. GlobalConfigModule
 * installs the configured handler as the first OkHttp interceptor.
 */
package com.jess.arms.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

interface GlobalHttpHandler {
    /**
     * Sees every response before the app does. [httpResult] is the body as text when the body is
     * textual (text, JSON, XML), otherwise null; the body itself is left unread. Returns the
     * response to hand on.
     */
    fun onHttpResultResponse(httpResult: String?, chain: Interceptor.Chain, response: Response): Response

    /** Sees every request before it is sent; returns the request to send. */
    fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request
}
