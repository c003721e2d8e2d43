/*
 * Dagger component that injects AlarmUsusllySolutionActivity from its module and from the
 * provision methods AppComponent exposes.
 */
package com.eldatec.di.component.me.alarmhistroy.solution

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.alarmhistroy.solution.AlarmUsusllySolutionModule
import com.eldatec.mvp.ui.activity.me.alarmhistroy.solution.AlarmUsusllySolutionActivity
import dagger.Component

@ActivityScope
@Component(modules = [AlarmUsusllySolutionModule::class], dependencies = [AppComponent::class])
interface AlarmUsusllySolutionComponent {

    fun inject(activity: AlarmUsusllySolutionActivity)
}
