/*
 * Dagger component that injects the alarm history type activity using its module and AppComponent.
 */
package com.eldatec.di.component.me.alarmhistroy.type

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.alarmhistroy.type.AlarmHistroyTypeModule
import com.eldatec.mvp.ui.activity.me.alarmhistroy.type.AlarmHistroyTypeActivity
import dagger.Component

@ActivityScope
@Component(modules = [AlarmHistroyTypeModule::class], dependencies = [AppComponent::class])
interface AlarmHistroyTypeComponent {

    /**
     * Fills fields declared on the activity and on its superclasses.
     */
    fun inject(activity: AlarmHistroyTypeActivity)
}
