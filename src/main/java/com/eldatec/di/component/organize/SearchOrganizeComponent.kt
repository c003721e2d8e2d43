/*
 * Dagger component that injects SearchOrganizeActivity from SearchOrganizeModule plus whatever
 * AppComponent exposes, with scoped objects kept per component instance.
 */
package com.eldatec.di.component.organize

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.organize.SearchOrganizeModule
import com.eldatec.mvp.ui.activity.orizanize.SearchOrganizeActivity
import dagger.Component

@ActivityScope
@Component(modules = [SearchOrganizeModule::class], dependencies = [AppComponent::class])
interface SearchOrganizeComponent {
    fun inject(activity: SearchOrganizeActivity)
}
