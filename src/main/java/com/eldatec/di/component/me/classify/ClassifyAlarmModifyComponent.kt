/*
 * Dagger component that injects the classify alarm modify activity with bindings from its module
 * and AppComponent.
 */
package com.eldatec.di.component.me.classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.classify.ClassifyAlarmModifyModule
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmModifyActivity
import dagger.Component

@ActivityScope
@Component(modules = [ClassifyAlarmModifyModule::class], dependencies = [AppComponent::class])
interface ClassifyAlarmModifyComponent {

    fun inject(activity: ClassifyAlarmModifyActivity)
}
