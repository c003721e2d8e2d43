/*
 * Hooks into every HTTP exchange through the framework's GlobalHttpHandler but changes nothing.
 * The request goes out as built, and the response, whose body text arrives as httpResult, is
 * returned untouched.
 */
package com.eldatec.app

import android.content.Context

import com.jess.arms.http.GlobalHttpHandler

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class GlobalHttpHandlerImpl(private val context: Context) : GlobalHttpHandler {


    override fun onHttpResultResponse(
            httpResult: String?,
            chain: Interceptor.Chain,
            response: Response
    ): Response {
        return response
    }

    override fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request {

        return request

    }

}
