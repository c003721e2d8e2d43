/*
 * Stand-in for MVPArms (com.jess.arms.base.BaseApplication), not served by any registry here.
 * The app's Application (MyApplication) extends it; the work is done by AppDelegate.
 */
package com.jess.arms.base

import android.app.Application
import android.content.Context
import com.jess.arms.base.delegate.AppDelegate
import com.jess.arms.di.component.AppComponent

open class BaseApplication : Application(), App {

    private var appDelegate: AppDelegate? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appDelegate = AppDelegate(base).also { it.attachBaseContext(base) }
    }

    override fun onCreate() {
        super.onCreate()
        val delegate = appDelegate ?: AppDelegate(this).also { appDelegate = it }
        delegate.onCreate(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        appDelegate?.onTerminate(this)
    }

    override fun getAppComponent(): AppComponent =
        checkNotNull(appDelegate) { "BaseApplication has not been created yet" }.getAppComponent()
}
