/*
 * Stand-in for MVPArms (com.jess.arms.di.module.GlobalConfigModule), not served by any registry
 * here. The app's ConfigModule (GlobalConfiguration) fills the Builder; the built module is handed
 * to AppComponent and makes the app-wide Gson, OkHttpClient, Retrofit and RxErrorHandler from it
 * with the served OkHttp 3, Retrofit 2 (Gson converter, RxJava 2 call adapter) and Gson.
 *
 * Base URL setting: if the JVM system property `eldatec.baseurl` is set and not blank
 * (e.g. `-Deldatec.baseurl=http://127.0.0.1:8080/api/`), it replaces the base URL configured in
 * code with Builder.baseurl(...). Retrofit needs a base URL ending in '/'; one is appended if
 * missing.
 *
 * Host-map setting: while the JVM system property `eldatec.hostmap` holds "host:port" (e.g.
 * `-Deldatec.hostmap=127.0.0.1:8080`), the OkHttp client sends every request, absolute @Url ones
 * included, to http://host:port instead, keeping path and query and passing the host the app
 * addressed in header `X-Original-Host`. It is read on each request; unset, requests go where the
 * app sends them. (Used to reach the platform server stand-in, stubs/server.)
 *
 * RxCache is not served either: rxCacheConfiguration accepts the app's lambda with a minimal
 * builder (RxCacheBuilder); the lambda is run but its result is ignored and nothing is cached.
 */
package com.jess.arms.di.module

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jess.arms.http.GlobalHttpHandler
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class GlobalConfigModule internal constructor(builder: Builder) {

    private val baseUrl: String? = builder.baseUrl
    private val interceptors: List<Interceptor> = builder.interceptors.toList()
    private val globalHttpHandler: GlobalHttpHandler? = builder.globalHttpHandler
    private val responseErrorListener: ResponseErrorListener? = builder.responseErrorListener
    private val gsonConfiguration = builder.gsonConfiguration
    private val retrofitConfiguration = builder.retrofitConfiguration
    private val okhttpConfiguration = builder.okhttpConfiguration
    private val rxCacheConfiguration = builder.rxCacheConfiguration

    @Singleton
    @Provides
    fun provideGson(application: Application): Gson {
        val gsonBuilder = GsonBuilder()
        gsonConfiguration?.invoke(application, gsonBuilder)
        return gsonBuilder.create()
    }

    @Singleton
    @Provides
    fun provideOkHttpClient(application: Application): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // No logging interceptor is added in this stub, while MVPArms always installs its
        // RequestInterceptor, which logs each request and response.
        globalHttpHandler?.let { builder.addInterceptor(GlobalHttpHandlerInterceptor(it)) }
        interceptors.forEach { builder.addInterceptor(it) }
        okhttpConfiguration?.invoke(application, builder)
        // This interceptor is added after the app's interceptors and okhttpConfiguration. So
        // application interceptors, the GlobalHttpHandler one included, see the URL the app
        // addressed, while network interceptors see the mapped one.
        builder.addInterceptor(HostMapInterceptor)
        return builder.build()
    }

    @Singleton
    @Provides
    fun provideRetrofit(application: Application, client: OkHttpClient, gson: Gson): Retrofit {
        // The app's RxCache options are applied to nothing (no RxCache here); see the file header.
        rxCacheConfiguration?.invoke(application, RxCacheBuilder())
        val builder = Retrofit.Builder()
            .baseUrl(effectiveBaseUrl())
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
        retrofitConfiguration?.invoke(application, builder)
        return builder.build()
    }

    @Singleton
    @Provides
    fun provideRxErrorHandler(application: Application): RxErrorHandler =
        RxErrorHandler(application, responseErrorListener ?: NO_LISTENER)

    private fun effectiveBaseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?: baseUrl
            ?: throw IllegalStateException(
                "No base URL: set one with GlobalConfigModule.Builder.baseurl in a ConfigModule " +
                    "declared in the manifest, or with -D$BASE_URL_PROPERTY=<url>"
            )
        return if (url.endsWith("/")) url else "$url/"
    }

    class Builder internal constructor() {
        internal var baseUrl: String? = null
        internal val interceptors = mutableListOf<Interceptor>()
        internal var globalHttpHandler: GlobalHttpHandler? = null
        internal var responseErrorListener: ResponseErrorListener? = null
        internal var gsonConfiguration: ((Context, GsonBuilder) -> Unit)? = null
        internal var retrofitConfiguration: ((Context, Retrofit.Builder) -> Unit)? = null
        internal var okhttpConfiguration: ((Context, OkHttpClient.Builder) -> Unit)? = null
        internal var rxCacheConfiguration: ((Context, RxCacheBuilder) -> Any?)? = null

        fun baseurl(baseUrl: String): Builder = apply { this.baseUrl = baseUrl }

        /** Added after the GlobalHttpHandler interceptor, in call order. */
        fun addInterceptor(interceptor: Interceptor): Builder = apply { interceptors.add(interceptor) }

        fun globalHttpHandler(handler: GlobalHttpHandler): Builder = apply { globalHttpHandler = handler }

        fun responseErrorListener(listener: ResponseErrorListener): Builder =
            apply { responseErrorListener = listener }

        fun gsonConfiguration(configuration: (Context, GsonBuilder) -> Unit): Builder =
            apply { gsonConfiguration = configuration }

        fun retrofitConfiguration(configuration: (Context, Retrofit.Builder) -> Unit): Builder =
            apply { retrofitConfiguration = configuration }

        /** Runs last on the OkHttp builder, so its timeouts etc. win. */
        fun okhttpConfiguration(configuration: (Context, OkHttpClient.Builder) -> Unit): Builder =
            apply { okhttpConfiguration = configuration }

        fun rxCacheConfiguration(configuration: (Context, RxCacheBuilder) -> Any?): Builder =
            apply { rxCacheConfiguration = configuration }

        fun build(): GlobalConfigModule = GlobalConfigModule(this)
    }

    /** Receives the app's RxCache options; nothing reads them (RxCache is not served). */
    class RxCacheBuilder internal constructor() {
        var useExpiredDataIfLoaderNotAvailable: Boolean = false
            private set

        fun useExpiredDataIfLoaderNotAvailable(use: Boolean): RxCacheBuilder =
            apply { useExpiredDataIfLoaderNotAvailable = use }
    }

    companion object {
        /** JVM system property that overrides the configured base URL. */
        const val BASE_URL_PROPERTY = "eldatec.baseurl"

        /** JVM system property "host:port" that every request is redirected to (see file header). */
        const val HOST_MAP_PROPERTY = "eldatec.hostmap"

        @JvmStatic
        fun builder(): Builder = Builder()

        private val NO_LISTENER = object : ResponseErrorListener {
            override fun handleResponseError(context: Context, t: Throwable) {}
        }
    }
}

/** Runs the app's GlobalHttpHandler around every call. */
private class GlobalHttpHandlerInterceptor(private val handler: GlobalHttpHandler) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = handler.onHttpRequestBefore(chain, chain.request())
        val response = chain.proceed(request)
        return handler.onHttpResultResponse(textBody(response), chain, response)
    }

    /** The body as text if it is textual; read from a copy, so the body stays unconsumed. */
    private fun textBody(response: Response): String? {
        val type = response.body()?.contentType() ?: return null
        val subtype = type.subtype().lowercase()
        val textual = type.type().equals("text", ignoreCase = true) ||
            subtype.contains("json") || subtype.contains("xml") || subtype == "x-www-form-urlencoded"
        return if (textual) response.peekBody(Long.MAX_VALUE).string() else null
    }
}

/** The host-map setting (see file header): redirects each request while eldatec.hostmap is set. */
private object HostMapInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = System.getProperty(GlobalConfigModule.HOST_MAP_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?: return chain.proceed(request)
        val url = request.url().newBuilder()
            .scheme("http")
            .host(target.substringBeforeLast(':'))
            .port(target.substringAfterLast(':', "").toIntOrNull() ?: 80)
            .build()
        return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build())
    }
}
