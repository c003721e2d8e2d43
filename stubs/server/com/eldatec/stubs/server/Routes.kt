/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): routing and the
 * request signature every API call after login carries.
 *
 * Signatures, as the app makes them (utils/Md5Utils):
 *   auth/login:   header X-Token = loginMd5Key(username, password, timeunix)
 *   other calls:  header X-Token = apiMd5Key(username, token, timeunix), token from the login answer
 * Headers "username" and "timeunix" carry the other two inputs. A call whose signature matches no
 * token the user was given gets the app's failure envelope (status "0", message), which is what
 * MainActivity's re-validation treats as a lapsed login.
 */
package com.eldatec.stubs.server

import com.eldatec.utils.Md5Utils
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

internal class Call(
    val req: Req,
    val store: Store,
    /** The signed-in user (null for unsigned routes). */
    val user: JsonObject?,
    /** The token the signature was made with. */
    val token: String?,
    /** "http://127.0.0.1:port" of this stand-in, for links to files it serves. */
    val origin: String
) {
    val u: JsonObject get() = user ?: error("route needs a signed-in user")
    val clock: Clock get() = store.clock
    fun fileUrl(path: String): String = origin + path
}

internal typealias Handler = (Call) -> MockResponse

internal class Route(val method: String, pattern: String, val signed: Boolean, val handler: Handler) {
    private val names = mutableListOf<String>()
    private val regex: Regex = Regex(
        pattern.trim('/').split('/').joinToString("/") { seg ->
            Regex("""\{(\w+)}|([^{]+)""").findAll(seg).joinToString("") { m ->
                if (m.groupValues[1].isNotEmpty()) { names.add(m.groupValues[1]); "([^/]+)" } else Regex.escape(m.value)
            }
        }
    )

    /** Path variables when this route serves method + path (relative to /api/), else null. */
    fun match(method: String, path: String): Map<String, String>? {
        if (!this.method.equals(method, ignoreCase = true)) return null
        val m = regex.matchEntire(path.trim('/')) ?: return null
        return names.zip(m.groupValues.drop(1)).toMap()
    }
}

internal fun get(p: String, h: Handler) = Route("GET", p, true, h)
internal fun post(p: String, h: Handler) = Route("POST", p, true, h)
internal fun put(p: String, h: Handler) = Route("PUT", p, true, h)
internal fun delete(p: String, h: Handler) = Route("DELETE", p, true, h)

internal object Signature {
    private val md5 = Md5Utils()

    fun loginKey(username: String, password: String, ts: String): String = md5.loginMd5Key(username, password, ts)

    fun apiKey(username: String, token: String, ts: String): String = md5.apiMd5Key(username, token, ts)

    fun chartSign(serial: String, start: String, end: String): String = md5.chartSign(serial, start, end)

    /** (user, token) when the request's username / X-Token / timeunix match a token of that user. */
    fun check(store: Store, req: Req): Pair<JsonObject, String>? =
        check(store, req.header("username"), req.header("X-Token"), req.header("timeunix"))

    /** The same for a platform page, which carries them in its query: username, token, time. */
    fun checkPage(store: Store, req: Req): Pair<JsonObject, String>? =
        check(store, req.param("username"), req.param("token"), req.param("time"))

    private fun check(store: Store, username: String?, sign: String?, ts: String?): Pair<JsonObject, String>? {
        if (username == null || sign == null || ts == null) return null
        val user = store.user(username) ?: return null
        val now = store.clock.now()
        val token = user.objs("tokens")
            .filter { it.long("expires", Long.MAX_VALUE) >= now }
            .map { it.str("token") }
            .firstOrNull { apiKey(username, it, ts).equals(sign, ignoreCase = true) }
            ?: return null
        return user to token
    }
}
