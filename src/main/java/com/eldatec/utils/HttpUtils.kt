/*
 * Maps a failed request's Throwable to one user-facing line by checking its type. Fixed cases come
 * first, and the throwable's own message is the last resort.
 */
package com.eldatec.utils

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

object HttpUtils {

    /**
     * Turns a request error into text for the user: HTTP status codes, missing network, timeouts
     * and unreadable responses get a fixed message; any other error (such as the Exception a
     * presenter throws with the server's message) gives its own message.
     */
    fun getErrorText(t: Throwable): String {
        // A throwable with a null message falls back to toString, so the result is never null. An
        // HTTP 502, for example, gives the generic text ending in "(502)".
        return when (t) {
            is HttpException -> when (t.code()) {
                401 -> "登录已失效，请重新登录"
                403 -> "请求被服务器拒绝"
                404 -> "请求地址不存在"
                500 -> "服务器发生错误"
                else -> "网络请求错误(${t.code()})"
            }
            is UnknownHostException, is ConnectException -> "网络不可用，请检查网络连接"
            is SocketTimeoutException -> "请求网络超时"
            is JsonParseException, is JSONException, is ParseException -> "数据解析错误"
            else -> t.message ?: t.toString()
        }
    }
}
