/*
 * Dagger component that injects the change-user activity from its module and the AppComponent
 * dependency.
 */
package com.eldatec.di.component.me

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.ChangeUserModule
import com.eldatec.mvp.ui.activity.me.change.ChangeUserActivity
import dagger.Component

@ActivityScope
@Component(modules = [ChangeUserModule::class], dependencies = [AppComponent::class])
interface ChangeUserComponent {

    /**
     * Each call reassigns the activity's injected fields.
     */
    fun inject(activity: ChangeUserActivity)
}
