/*
 * Stand-in for the cold-chain platform server, which is not part of this project and is not
 * rebuilt here. It answers the app's Retrofit calls (api/ApiService.kt, base URL
 * http://service-host.example/api/) and the absolute URLs the app reads (the register-permission
 * config config.example/app_android.json, the register form api.example/api/registered, and the
 * report / firmware files whose URLs the server itself hands out, the announcement page), in the app's own JSON shapes,
 * and the platform's web pages the app shows with a script bridge (PageRoutes.kt).
 *
 * It runs on OkHttp's MockWebServer (com.squareup.okhttp3:mockwebserver:3.14.9, test scope) on
 * 127.0.0.1, with a Dispatcher over an in-memory store seeded from a JSON file (see Store.kt for
 * the seed format; stubs/server/seed.json is a sample). What the app writes is kept and read back;
 * nothing is a canned answer.
 *
 * Use:
 *   val server = ServerStandIn.start(File("stubs/server/seed.json"))   // random port; or start(file, 8080)
 *   server.install()     // points the app at it: sets the JVM system properties
 *                        //   eldatec.baseurl = http://127.0.0.1:<port>/api/   (read by the MVPArms stand-in
 *                        //                     GlobalConfigModule when it builds Retrofit)
 *                        //   eldatec.hostmap = 127.0.0.1:<port>   (read per request by the OkHttp clients of the
 *                        //                     MVPArms and lzy OkHttpUtils stand-ins: every request goes to that
 *                        //                     host:port over http, path and query kept, the host the app meant
 *                        //                     in header X-Original-Host)
 *   ...
 *   server.shutdown()    // also clears the two properties
 * From a shell: run main(seedFile [port]) with the test class path; it prints the base URL and serves until killed.
 *
 * Every call after login is signed (see Routes.kt); the answers to bad signatures, wrong passwords
 * and missing records are the app's failure envelope {status "0", message}. Paths the platform has
 * but this stand-in does not serve answer HTTP 404.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.logging.Level
import java.util.logging.Logger

class ServerStandIn private constructor(private val seedFile: File) {

    private val store: Store = Store(
        JsonParser.parseString(seedFile.readText(Charsets.UTF_8)).asJsonObject,
        seedFile.absoluteFile.parentFile
    )

    /** The underlying MockWebServer (e.g. takeRequest() in tests). */
    val mockWebServer = MockWebServer()

    val port: Int get() = mockWebServer.port

    /** "http://127.0.0.1:<port>" */
    val origin: String get() = "http://127.0.0.1:$port"

    /** The value install() gives eldatec.baseurl. */
    val baseUrl: String get() = "$origin/api/"

    private fun startOn(port: Int): ServerStandIn {
        // MockWebServer logs every request at INFO; keep test output readable (takeRequest() still records them).
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        mockWebServer.dispatcher = StandInDispatcher(store) { origin }
        mockWebServer.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    /** Routes the app here: sets eldatec.baseurl and eldatec.hostmap to this stand-in. */
    fun install(): ServerStandIn {
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        System.setProperty(HOST_MAP_PROPERTY, "127.0.0.1:$port")
        return this
    }

    /** Clears the two properties if they still point here. */
    fun uninstall() {
        if (System.getProperty(BASE_URL_PROPERTY) == baseUrl) System.clearProperty(BASE_URL_PROPERTY)
        if (System.getProperty(HOST_MAP_PROPERTY) == "127.0.0.1:$port") System.clearProperty(HOST_MAP_PROPERTY)
    }

    fun shutdown() {
        uninstall()
        mockWebServer.shutdown()
    }

    companion object {
        const val BASE_URL_PROPERTY = "eldatec.baseurl"
        const val HOST_MAP_PROPERTY = "eldatec.hostmap"

        /** Loads seedFile and serves on 127.0.0.1:port (0 = a free port). */
        @JvmStatic
        @JvmOverloads
        fun start(seedFile: File, port: Int = 0): ServerStandIn = ServerStandIn(seedFile).startOn(port)

        /** args: seedFile [port]. Serves until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            require(args.isNotEmpty()) { "usage: ServerStandIn <seed.json> [port]" }
            val server = start(File(args[0]), args.getOrNull(1)?.toInt() ?: 0)
            println("Platform server stand-in: ${server.baseUrl}")
            println("  -D$BASE_URL_PROPERTY=${server.baseUrl} -D$HOST_MAP_PROPERTY=127.0.0.1:${server.port}")
            Thread.currentThread().join()
        }
    }
}

private class StandInDispatcher(private val store: Store, private val origin: () -> String) : Dispatcher() {

    private val routes: List<Route> =
        authRoutes() + deviceRoutes() + assetRoutes() + alarmRoutes() + waybillRoutes() + reportRoutes()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(store) {
        try {
            route(Req(request))
        } catch (e: Exception) {
            MockResponse().setResponseCode(500).setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("stand-in error: $e")
        }
    }

    private fun route(req: Req): MockResponse {
        val path = req.path
        val get = req.method.equals("GET", ignoreCase = true)

        // Files this stand-in handed out (reports, firmware).
        if (get && path.startsWith("/files/")) {
            val f = store.files[path] ?: return Reply.notFound(path)
            return Reply.bytes(f.bytes, f.contentType, f.name)
        }
        // Register-permission config (config.example/app_android.json?t=…).
        if (get && path == "/app_android.json") return registerConfig(Call(req, store, null, null, origin()))
        // Register form (api.example/api/registered).
        if (req.method.equals("POST", ignoreCase = true) && path == "/api/registered")
            return register(Call(req, store, null, null, origin()))
        // The chart site's page (AppSetting.ChatURL).
        if (get && req.host == CHART_HOST && path == "/") return chartPage(Call(req, store, null, null, origin()))
        // The announcement page (AnnouncementActivity).
        if (get && req.host == ANNOUNCEMENT_HOST && path.startsWith("/announcement/")) return announcementPage(Call(req, store, null, null, origin()))
        // The tag curve page on the same site (AppSetting.NFCURL).
        if (get && req.host == CHART_HOST && path == "/nfc") return nfcChartPage(Call(req, store, null, null, origin()))
        // The platform's web pages with a script bridge (organisation tree, alarm details).
        if (get) platformPage(req)?.let { return it(Call(req, store, null, null, origin())) }
        // Other fixed documents named in the seed by host and path.
        if (get) staticFile(req)?.let { return Reply.json(it) }

        if (!path.startsWith("/api/")) return Reply.notFound(path)
        val rel = path.removePrefix("/api/")
        for (r in routes) {
            val vars = r.match(req.method, rel) ?: continue
            req.vars.putAll(vars)
            if (!r.signed) return r.handler(Call(req, store, null, null, origin()))
            val (user, token) = Signature.check(store, req) ?: return Reply.fail("登录已失效，请重新登录")
            return r.handler(Call(req, store, user, token, origin()))
        }
        return Reply.notFound("${req.method} $path")
    }

    private fun staticFile(req: Req): com.google.gson.JsonElement? {
        val key = (req.host + req.path).lowercase()
        store.staticFiles[key]?.let { return it }
        return store.staticFiles.entries.firstOrNull { (k, _) -> "/" + k.substringAfter('/', "") == req.path.lowercase() }?.value
    }
}
