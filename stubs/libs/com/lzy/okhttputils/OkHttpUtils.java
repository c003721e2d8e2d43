// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils), not served by any registry here: entry
// point of the download helper. Requests run on one shared OkHttp 3 client; every call carries the
// tag given to BaseRequest.tag(), so cancelTag(tag) cancels the queued and running ones.
//
// Host-map setting: while the JVM system property "eldatec.hostmap" holds "host:port", every
// request is sent to http://host:port instead, keeping path and query and passing the host the
// app addressed in header "X-Original-Host" (read per request; the same setting as the MVPArms
// stand-in's GlobalConfigModule; used to reach the platform server stand-in, stubs/server).
package com.lzy.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;
    private static Application sContext;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HostMapInterceptor())
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /** Keeps the application context; call once from Application.onCreate. */
    public static void init(Application app) {
        sContext = app;
    }

    public static Application getContext() {
        if (sContext == null) throw new IllegalStateException("Call OkHttpUtils.init(application) first");
        return sContext;
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) sInstance = new OkHttpUtils();
            }
        }
        return sInstance;
    }

    /** A GET request for url; nothing is sent until execute(callback). */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** Handler of the main thread, on which all callbacks run. */
    public Handler getDelivery() {
        return mDelivery;
    }

    /** Cancels every queued or running request whose tag equals tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** The host-map setting (see file header). */
    private static final class HostMapInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            String target = System.getProperty("eldatec.hostmap");
            if (target == null || target.trim().isEmpty()) return chain.proceed(request);
            target = target.trim();
            int colon = target.lastIndexOf(':');
            int port = 80;
            if (colon >= 0) {
                try {
                    port = Integer.parseInt(target.substring(colon + 1));
                } catch (NumberFormatException ignored) {
                }
            }
            // Unlike the library's client, which sends each request to its own URL, this rewrites
            // scheme, host and port when the property is set; only the last colon splits host from
            // port, so "box:abc" goes to host "box" on port 80.
            HttpUrl url = request.url().newBuilder()
                    .scheme("http")
                    .host(colon >= 0 ? target.substring(0, colon) : target)
                    .port(port)
                    .build();
            return chain.proceed(request.newBuilder().url(url)
                    .header("X-Original-Host", request.url().host()).build());
        }
    }
}
