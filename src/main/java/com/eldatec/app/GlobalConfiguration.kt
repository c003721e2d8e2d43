/*
 * Supplies the app-wide configuration that the MVPArms framework reads at startup. applyOptions
 * shapes the network stack: base URL, logging interceptor, JSON and client settings, and cache
 * behaviour. The three inject methods each append one lifecycle implementation to the list the
 * framework passes in, for the application, activities and fragments.
 */
package com.eldatec.app

import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentManager

import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.integration.ConfigModule
import com.eldatec.utils.InterceptorUtil

import java.util.concurrent.TimeUnit

class GlobalConfiguration : ConfigModule {


    /**
     * The Gson settings write null fields as JSON null instead of dropping them, and write
     * non-primitive map keys as key-value arrays rather than through toString.
     */
    override fun applyOptions(context: Context, builder: GlobalConfigModule.Builder) {
        builder.addInterceptor(InterceptorUtil.LogInterceptor())
        // Relative paths from Api resolve under this URL because it ends with a slash.
        builder.baseurl("http://service-host.example/api/")
                .globalHttpHandler(GlobalHttpHandlerImpl(context))
                .responseErrorListener(ResponseErrorListenerImpl())
                .gsonConfiguration { context, gsonBuilder ->
                    gsonBuilder
                            .serializeNulls()
                            .enableComplexMapKeySerialization()
                }
                .retrofitConfiguration { context, retrofitBuilder -> }
                .okhttpConfiguration { context, okhttpBuilder ->
                    //这里可以自己自定义配置Okhttp的参数
                    okhttpBuilder.writeTimeout(60, TimeUnit.SECONDS)
                    // All three timeouts are 60 seconds, so a stalled call can wait up to a minute
                    // in each phase before it fails.
                    okhttpBuilder.connectTimeout(60, TimeUnit.SECONDS)
                    okhttpBuilder.readTimeout(60, TimeUnit.SECONDS)
                }
                .rxCacheConfiguration { context, rxCacheBuilder ->
                    rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true)
                    // The builder is set to return expired cached data when the loader cannot
                    // fetch fresh data, and the lambda then returns null instead of a built
                    // instance.
                    null//RxCacheConfiguration
                }
    }

    override fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>) {
        // AppLifecycles 的所有方法都会在基类Application的对应的生命周期中被调用,所以在对应的方法中可以扩展一些自己需要的逻辑
        // 可以根据不同的逻辑,添加多个实现类

        lifecycles.add(AppLifecyclesImpl())
    }

    override fun injectActivityLifecycle(
            context: Context,
            lifecycles: MutableList<Application.ActivityLifecycleCallbacks>
    ) {
        // ActivityLifecycleCallbacks 的所有方法都会在Activity的对应的生命周期中被调用,所以在对应的方法中可以扩展一些自己需要的逻辑
        // 可以根据不同的逻辑,添加多个实现类
        lifecycles.add(ActivityLifecycleCallbacksImpl())
    }

    override fun injectFragmentLifecycle(
            context: Context,
            lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>
    ) {
        // FragmentLifecycleCallbacks 的所有方法都会在Fragment的对应的生命周期中被调用,所以在对应的方法中可以扩展一些自己需要的逻辑
        // 可以根据不同的逻辑,添加多个实现类
        lifecycles.add(FragmentLifecycleCallbacksImpl())
    }

}
