/*
 * Dagger component that builds OrganizeActivity's dependencies from OrganizeModule and
 * AppComponent's exposed bindings, under activity scope.
 */
package com.eldatec.di.component.organize

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.organize.OrganizeModule
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import dagger.Component

@ActivityScope
@Component(modules = [OrganizeModule::class], dependencies = [AppComponent::class])
interface OrganizeComponent {
    fun inject(activity: OrganizeActivity)
}
