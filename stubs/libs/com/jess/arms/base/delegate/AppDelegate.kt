/*
 * Stand-in for MVPArms (com.jess.arms.base.delegate), not served by any registry here: what
 * BaseApplication delegates to. It reads the ConfigModules named in the manifest
 * (<meta-data android:name="<class>" android:value="ConfigModule"/>), collects their
 * AppLifecycles, ActivityLifecycleCallbacks and FragmentLifecycleCallbacks, builds the
 * GlobalConfigModule from their applyOptions and, from it, the AppComponent.
 */
package com.jess.arms.base.delegate

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jess.arms.base.App
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.component.DaggerAppComponent
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.ConfigModule
import com.jess.arms.integration.ManifestParser

class AppDelegate(context: Context) : App, AppLifecycles {

    private val modules: List<ConfigModule> = ManifestParser(context).parse()
    private val appLifecycles = mutableListOf<AppLifecycles>()
    private val activityLifecycles = mutableListOf<Application.ActivityLifecycleCallbacks>()
    private val fragmentLifecycles = mutableListOf<FragmentManager.FragmentLifecycleCallbacks>()
    private var frameworkCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var appComponent: AppComponent? = null

    init {
        for (module in modules) {
            module.injectAppLifecycle(context, appLifecycles)
            module.injectActivityLifecycle(context, activityLifecycles)
            module.injectFragmentLifecycle(context, fragmentLifecycles)
        }
    }

    override fun attachBaseContext(base: Context) {
        appLifecycles.forEach { it.attachBaseContext(base) }
    }

    override fun onCreate(application: Application) {
        val builder = GlobalConfigModule.builder()
        modules.forEach { it.applyOptions(application, builder) }
        val component = DaggerAppComponent.builder()
            .application(application)
            .globalConfigModule(builder.build())
            .build()
        appComponent = component

        val callbacks = FrameworkActivityCallbacks(component.appManager(), fragmentLifecycles)
        frameworkCallbacks = callbacks
        // MVPArms also registers ComponentCallbacks2 at this point to react to memory trimming;
        // this stub registers only activity lifecycle callbacks.
        application.registerActivityLifecycleCallbacks(callbacks)
        activityLifecycles.forEach { application.registerActivityLifecycleCallbacks(it) }
        appLifecycles.forEach { it.onCreate(application) }
    }

    override fun onTerminate(application: Application) {
        frameworkCallbacks?.let { application.unregisterActivityLifecycleCallbacks(it) }
        frameworkCallbacks = null
        activityLifecycles.forEach { application.unregisterActivityLifecycleCallbacks(it) }
        appLifecycles.forEach { it.onTerminate(application) }
    }

    override fun getAppComponent(): AppComponent =
        checkNotNull(appComponent) { "AppComponent is built in Application.onCreate; it is not there yet" }
}

/**
 * Tracks activities for AppManager and puts the ConfigModules' fragment callbacks on each
 * FragmentActivity's supportFragmentManager (child fragment managers included) when it is created.
 */
private class FrameworkActivityCallbacks(
    private val appManager: AppManager,
    private val fragmentLifecycles: List<FragmentManager.FragmentLifecycleCallbacks>
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        appManager.addActivity(activity)
        if (activity is FragmentActivity) {
            val fm = activity.supportFragmentManager
            fragmentLifecycles.forEach { fm.registerFragmentLifecycleCallbacks(it, true) }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        appManager.removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    /**
     * This is empty here, whereas in MVPArms the resumed activity becomes AppManager's current
     * activity and onActivityStopped clears it, so these callbacks never set a current activity.
     */
    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
