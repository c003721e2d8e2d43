/*
 * Dagger component that serves LoginActivity and ChangeUserLoginActivity from one LoginModule
 * graph, with AppComponent supplying app-wide dependencies.
 */
package com.eldatec.di.component.start

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.start.LoginModule
import com.eldatec.mvp.ui.activity.me.change.ChangeUserLoginActivity
import com.eldatec.mvp.ui.activity.start.LoginActivity
import dagger.Component

@ActivityScope
@Component(modules = [LoginModule::class], dependencies = [AppComponent::class])
interface LoginComponent {
    fun inject(activity: LoginActivity)

    /**
     * Dagger picks this overload by the static parameter type.
     */
    fun inject(activity: ChangeUserLoginActivity)
}
