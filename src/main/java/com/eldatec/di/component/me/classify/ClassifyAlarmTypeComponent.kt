/*
 * Dagger component that injects ClassifyAlarmTypeActivity and NewClassifyAlarmTypeActivity from
 * one module and AppComponent, so the two share one binding set.
 */
package com.eldatec.di.component.me.classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.classify.ClassifyAlarmTypeModule
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmTypeActivity
import com.eldatec.mvp.ui.activity.me.new_classify.NewClassifyAlarmTypeActivity
import dagger.Component

@ActivityScope
@Component(modules = [ClassifyAlarmTypeModule::class], dependencies = [AppComponent::class])
interface ClassifyAlarmTypeComponent {
    fun inject(activity: ClassifyAlarmTypeActivity)

    /**
     * The overload is chosen by static type, so each activity must call it with its own class.
     */
    fun inject(activity: NewClassifyAlarmTypeActivity)
}
