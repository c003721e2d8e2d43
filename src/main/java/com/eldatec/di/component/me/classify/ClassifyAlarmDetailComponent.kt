/*
 * Dagger component that injects the classify alarm detail activity from its module and the
 * AppComponent dependency.
 */
package com.eldatec.di.component.me.classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.classify.ClassifyAlarmDetailModule
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmDetailActivity
import dagger.Component

@ActivityScope
@Component(modules = [ClassifyAlarmDetailModule::class], dependencies = [AppComponent::class])
interface ClassifyAlarmDetailComponent {

    /**
     * Run this before any injected field is used.
     */
    fun inject(activity: ClassifyAlarmDetailActivity)
}
