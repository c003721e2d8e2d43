/*
 * Dagger component that serves two activities from one NewClassifyAlarmModule graph, with
 * AppComponent supplying the app-wide dependencies.
 */
package com.eldatec.di.component.me.new_classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.new_classify.NewClassifyAlarmModule
import com.eldatec.mvp.ui.activity.me.new_classify.ClassifyAssetsResultActivity
import com.eldatec.mvp.ui.activity.me.new_classify.NewClassifyAlarmActivity
import dagger.Component

/**
 * Scoped bindings last as long as one built component, so the two activities share instances only
 * if they are given the same component.
 */
@ActivityScope
@Component(modules = [NewClassifyAlarmModule::class], dependencies = [AppComponent::class])
interface NewClassifyAlarmComponent {
    fun inject(activity: NewClassifyAlarmActivity)

    /**
     * Dagger picks the overload by the static parameter type, so the caller's declared type
     * decides which members get injected.
     */
    fun inject(activity: ClassifyAssetsResultActivity)
}
