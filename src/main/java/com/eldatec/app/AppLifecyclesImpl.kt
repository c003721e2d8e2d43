/*
 * Performs process-wide setup that the framework's base Application forwards through
 * AppLifecycles. Multidex is installed at attach time; key-value storage, the load-state UI
 * registry and the crash handler are set up when the application is created.
 * GlobalConfiguration.injectAppLifecycle registers the single instance.
 */
package com.eldatec.app

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import butterknife.ButterKnife

import cat.ereza.customactivityoncrash.config.CaocConfig

import com.jess.arms.base.delegate.AppLifecycles
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir
import com.tencent.mmkv.MMKV
import com.eldatec.mvp.ui.activity.error.ErrorActivity
import com.eldatec.mvp.ui.activity.start.SplashActivity
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

class AppLifecyclesImpl : AppLifecycles {
    override fun attachBaseContext(base: Context) {
        // Runs in attachBaseContext so secondary dex files are available before any class in them
        // is touched during onCreate.
        MultiDex.install(base)
    }

    override fun onCreate(application: Application) {
        //MMKV 初始化，记得配置。
        MMKV.initialize(application.filesDir.absolutePath + "/mmkv")
        ButterKnife.setDebug(false)
        // Screens using LoadSir start in the success state, showing their real content, until they
        // switch to loading, error or empty.
        LoadSir.beginBuilder()
                .addCallback(LoadingCallback())
                .addCallback(ErrorCallback())
                .addCallback(EmptyCallback())
                .setDefaultCallback(SuccessCallback::class.java)
                .commit()
        // After a crash the app restarts at SplashActivity rather than the failing screen, and
        // ErrorActivity serves as the error screen with details and restart button hidden.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT) //default: CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM
                .enabled(true) //default: true
                .showErrorDetails(false) //default: true
                .showRestartButton(false) //default: true
                .logErrorOnRestart(false) //default: true
                .trackActivities(true) //default: false
                .minTimeBetweenCrashesMs(2000) //default: 3000
                .restartActivity(SplashActivity::class.java) //default: null (your app's launch activity)
                .errorActivity(ErrorActivity::class.java) //default: null (default error activity)
                .eventListener(null) //default: null
                .apply()
    }

    override fun onTerminate(application: Application) {

    }


}
