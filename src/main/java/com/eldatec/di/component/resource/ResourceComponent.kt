/*
 * Dagger component that serves one fragment and two map-related activities from a single
 * ResourceModule graph, with AppComponent supplying app-wide dependencies.
 */
package com.eldatec.di.component.resource

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope
import com.eldatec.di.module.resource.ResourceModule
import com.eldatec.mvp.ui.activity.resource.ResourceFragment
import com.eldatec.mvp.ui.activity.resource.map.ResourceListActivity
import com.eldatec.mvp.ui.activity.resource.map.ResourceMapActivity
import dagger.Component

/**
 * It uses fragment scope rather than activity scope, so bindings in ResourceModule must carry this
 * scope or none at all.
 */
@FragmentScope
@Component(modules = [ResourceModule::class], dependencies = [AppComponent::class])
interface ResourceComponent {
    fun inject(fragment: ResourceFragment)

    /**
     * Each overload injects its own target type, and all of them draw on the same module bindings.
     */
    fun inject(activity: ResourceListActivity)

    fun inject(activity: ResourceMapActivity)
}
