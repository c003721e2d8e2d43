/*
 * Dagger component that supplies MapTrajectoryActivity from MapTrajectoryModule plus
 * AppComponent's exposed dependencies, with scoped objects kept per component instance.
 */
package com.eldatec.di.component.trajectory

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.trajectory.MapTrajectoryModule
import com.eldatec.mvp.ui.activity.trajectory.MapTrajectoryActivity
import dagger.Component

@ActivityScope
@Component(modules = [MapTrajectoryModule::class], dependencies = [AppComponent::class])
interface MapTrajectoryComponent {
    fun inject(activity: MapTrajectoryActivity)
}
