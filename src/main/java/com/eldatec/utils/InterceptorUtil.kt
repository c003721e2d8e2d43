/*
 * Builds an OkHttp interceptor that times and logs each call when logging is enabled. The flag is
 * read on every request, so switching it takes effect from the next call.
 */
package com.eldatec.utils

import com.eldatec.MyApplication
import okhttp3.Interceptor

object InterceptorUtil {

    /**
     * Logs each request (method, url, headers) and its response (code, time taken, body) through
     * LogUtil while MyApplication.logPrint is on. The body is read with peekBody, so the caller
     * still gets it whole.
     */
    fun LogInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        if (!MyApplication.logPrint) return@Interceptor chain.proceed(request)
        LogUtil.e("--> ${request.method()} ${request.url()}\n${request.headers()}")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // The nanoTime difference divided by 1,000,000 gives whole milliseconds, so 250,400,000 ns
        // logs 250ms.
        val tookMs = (System.nanoTime() - start) / 1_000_000
        LogUtil.e("<-- ${response.code()} ${request.url()} (${tookMs}ms)\n${response.peekBody(1024 * 1024).string()}")
        response
    }
}
