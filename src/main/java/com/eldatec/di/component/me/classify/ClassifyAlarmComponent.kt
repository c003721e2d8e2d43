/*
 * Dagger component serving the classify alarm activity and its result activity, so both read
 * bindings from one module and from AppComponent.
 */
package com.eldatec.di.component.me.classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.classify.ClassifyAlarmModule
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmActivity
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmResultActivity
import dagger.Component

@ActivityScope
@Component(modules = [ClassifyAlarmModule::class], dependencies = [AppComponent::class])
interface ClassifyAlarmComponent {
    fun inject(activity: ClassifyAlarmActivity)

    /**
     * Chosen by the argument's static type.
     */
    fun inject(activity: ClassifyAlarmResultActivity)
}
