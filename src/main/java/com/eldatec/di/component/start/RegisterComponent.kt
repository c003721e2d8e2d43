/*
 * Dagger component that injects RegisterActivity from RegisterModule and the bindings AppComponent
 * exposes, under activity scope.
 */
package com.eldatec.di.component.start

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.start.RegisterModule
import com.eldatec.mvp.ui.activity.start.RegisterActivity
import dagger.Component

@ActivityScope
@Component(modules = [RegisterModule::class], dependencies = [AppComponent::class])
interface RegisterComponent {
    fun inject(activity: RegisterActivity)
}
