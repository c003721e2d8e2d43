/*
 * Stand-in for MVPArms (com.jess.arms.di.component.AppComponent), not served by any registry here.
 * A real Dagger component (Dagger generates DaggerAppComponent), built once by AppDelegate in
 * Application.onCreate; the app's activity/fragment components depend on it and get these
 * provisions from it.
 */
package com.jess.arms.di.component

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.module.AppModule
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.IRepositoryManager
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@Singleton
@Component(modules = [GlobalConfigModule::class, AppModule::class])
interface AppComponent {

    fun application(): Application

    fun gson(): Gson

    fun repositoryManager(): IRepositoryManager

    fun rxErrorHandler(): RxErrorHandler

    fun appManager(): AppManager

    /**
     * Unlike MVPArms, whose AppComponent also offers okHttpClient(), cacheFile(), extras() and
     * executorService(), this stub's component provides nothing further.
     */
    fun imageLoader(): ImageLoader

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun globalConfigModule(globalConfigModule: GlobalConfigModule): Builder

        fun build(): AppComponent
    }
}
