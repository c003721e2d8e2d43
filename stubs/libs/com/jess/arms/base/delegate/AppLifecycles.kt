/*
 * Stand-in for MVPArms (com.jess.arms.base.delegate), not served by any registry here: callbacks
 * that BaseApplication runs from its own attachBaseContext/onCreate/onTerminate.
 */
package com.jess.arms.base.delegate

import android.app.Application
import android.content.Context

interface AppLifecycles {
    fun attachBaseContext(base: Context)

    fun onCreate(application: Application)

    fun onTerminate(application: Application)
}
