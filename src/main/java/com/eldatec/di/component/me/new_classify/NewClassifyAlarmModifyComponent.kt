/*
 * Dagger component that injects NewClassifyAlarmModifyActivity from NewClassifyAlarmModifyModule
 * and from what AppComponent exposes, under activity scope.
 */
package com.eldatec.di.component.me.new_classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.new_classify.NewClassifyAlarmModifyModule
import com.eldatec.mvp.ui.activity.me.new_classify.NewClassifyAlarmModifyActivity
import dagger.Component

@ActivityScope
@Component(modules = [NewClassifyAlarmModifyModule::class], dependencies = [AppComponent::class])
interface NewClassifyAlarmModifyComponent {
    fun inject(activity: NewClassifyAlarmModifyActivity)
}
