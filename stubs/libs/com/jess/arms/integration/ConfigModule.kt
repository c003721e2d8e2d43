/*
 * Stand-in for MVPArms (com.jess.arms.integration), not served by any registry here.
 *
 * Implementations are declared in the app manifest as
 *   <meta-data android:name="<implementation class>" android:value="ConfigModule"/>
 * inside <application>; AppDelegate reads them (ManifestParser) and calls these methods.
 */
package com.jess.arms.integration

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.module.GlobalConfigModule

interface ConfigModule {
    /** Sets base URL, interceptors, HTTP/Gson/Retrofit/OkHttp options; called in Application.onCreate. */
    fun applyOptions(context: Context, builder: GlobalConfigModule.Builder)

    /** Adds callbacks run from the Application's attachBaseContext/onCreate/onTerminate. */
    fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>)

    /** Adds callbacks registered with Application.registerActivityLifecycleCallbacks. */
    fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>)

    /** Adds callbacks registered on every FragmentActivity's supportFragmentManager (recursively). */
    fun injectFragmentLifecycle(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>)
}
