/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): the request
 * as the handlers see it (path, query, form or JSON body, headers, the host the app meant) and
 * the answers in the app's envelopes.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/** Header the host-map setting adds: the host the app addressed before it was sent here. */
internal const val ORIGINAL_HOST_HEADER = "X-Original-Host"

internal class Req(private val recorded: RecordedRequest) {
    val method: String = recorded.method ?: "GET"
    private val rawPath: String = recorded.path ?: "/"
    /** Path without query, percent-decoded, without trailing slashes ("/api/coldcar"). */
    val path: String = decode(rawPath.substringBefore('?')).trimEnd('/').ifEmpty { "/" }
    val query: Map<String, String> = parsePairs(rawPath.substringAfter('?', ""))
    val body: ByteArray = recorded.body.readByteArray()
    private val contentType: String = recorded.getHeader("Content-Type") ?: ""
    val form: Map<String, String> =
        if (contentType.contains("x-www-form-urlencoded", ignoreCase = true)) parsePairs(String(body, Charsets.UTF_8)) else emptyMap()
    val json: JsonElement? =
        if (contentType.contains("json", ignoreCase = true) && body.isNotEmpty())
            runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)) }.getOrNull() else null
    /** The host the app meant: X-Original-Host when routed by the host map, else the Host header. */
    val host: String = (recorded.getHeader(ORIGINAL_HOST_HEADER) ?: recorded.getHeader("Host") ?: "")
        .substringBefore(':').lowercase()

    /** Path variables filled by the router. */
    val vars = mutableMapOf<String, String>()

    fun header(name: String): String? = recorded.getHeader(name)

    /** A query or form value; exact name first, then any case. */
    fun param(name: String): String? {
        query[name]?.let { return it }
        form[name]?.let { return it }
        query.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.let { return it.value }
        return form.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
    }

    fun p(name: String): String = param(name)?.trim() ?: ""

    fun pInt(name: String): Int? = p(name).toDoubleOrNull()?.toInt()

    /** All query and form values (form wins). */
    fun params(): Map<String, String> = query + form

    fun v(name: String): String = vars[name] ?: ""

    fun vInt(name: String): Int = v(name).toIntOrNull() ?: -1

    /** page / itemsPerPage (any spelling), 1-based, with the app's 12 as the default size. */
    fun paging(): Pair<Int, Int> {
        val page = (pInt("page") ?: 1).coerceAtLeast(1)
        val size = (pInt("itemsPerPage") ?: pInt("itemsperpage") ?: 12).coerceAtLeast(1)
        return page to size
    }

    companion object {
        fun decode(s: String): String = runCatching { URLDecoder.decode(s.replace("+", "%2B"), "UTF-8") }.getOrDefault(s)

        private fun parsePairs(s: String): Map<String, String> {
            if (s.isEmpty()) return emptyMap()
            val out = LinkedHashMap<String, String>()
            for (part in s.split('&')) {
                if (part.isEmpty()) continue
                val k = part.substringBefore('=')
                val v = part.substringAfter('=', "")
                out[formDecode(k)] = formDecode(v)
            }
            return out
        }

        private fun formDecode(s: String): String = runCatching { URLDecoder.decode(s, "UTF-8") }.getOrDefault(s)
    }
}

internal object Reply {
    const val OK = "1"
    const val FAIL = "0"

    fun json(element: JsonElement, code: Int = 200): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(element.toString())

    /** ApiResponse / ApiListResponse: {status, message, data}. */
    fun ok(data: Any?, message: String = "success"): MockResponse =
        json(jsonObject("status" to OK, "message" to message, "data" to data))

    fun fail(message: String, status: String = FAIL, data: Any? = null): MockResponse =
        json(jsonObject("status" to status, "message" to message, "data" to data))

    fun notFound(what: String): MockResponse = MockResponse()
        .setResponseCode(404)
        .setHeader("Content-Type", "text/plain; charset=utf-8")
        .setBody("Not found: $what")

    fun bytes(data: ByteArray, contentType: String, fileName: String? = null): MockResponse {
        val r = MockResponse().setResponseCode(200).setHeader("Content-Type", contentType)
            .setBody(okio.Buffer().write(data))
        if (fileName != null) r.setHeader("Content-Disposition", "attachment; filename=\"$fileName\"")
        return r
    }

    /** The app's paged payload: {list, page, total, totalpages}. */
    fun page(items: List<JsonElement>, page: Int, size: Int): JsonObject {
        val total = items.size
        val from = ((page - 1).toLong() * size).coerceAtMost(total.toLong()).toInt()
        val to = (from + size).coerceAtMost(total)
        return jsonObject(
            "list" to JsonArray().also { a -> items.subList(from, to).forEach { a.add(it) } },
            "page" to page,
            "total" to total,
            "totalpages" to (total + size - 1) / size
        )
    }
}
